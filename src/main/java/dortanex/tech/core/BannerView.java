package dortanex.tech.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a banner waterfall places its ad view in.
 */
public final class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }

    public void setScalePercent(int percent) {
        setScaleX(percent / 100f);
        setScaleY(percent / 100f);
    }
}
