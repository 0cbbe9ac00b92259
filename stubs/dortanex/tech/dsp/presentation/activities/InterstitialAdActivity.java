/*
 * Stand-in for the Madex DSP's full-screen ad: a solid placeholder with a close button.
 */
package dortanex.tech.dsp.presentation.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import dortanex.tech.adapters.dortanex.DortanexAdapter;

/**
 * A full-screen Close button: opening reports the ad shown, and each finish reports it completed
 * and closed.
 */
public final class InterstitialAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView close = new TextView(this);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(63, 81, 181));
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> finish());
        setContentView(close);
        DortanexAdapter.onScreenShown();
    }

    @Override
    public void finish() {
        super.finish();
        DortanexAdapter.onScreenClosed();
    }
}
