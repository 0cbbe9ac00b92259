/*
 * Shows a full-screen feedback dialog for one ad. The ad info row and a copy-ID button appear only
 * when their FeedbackInfo values are non-empty. A static flag stops a second panel from opening
 * while one is on screen. show sets the flag, and the dialog's overridden dismiss clears it. Both
 * the copy button and a background tap close the dialog through that dismiss.
 */
package com.talmevex.adsdk.inner.feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevex.adsdk.R;
import com.talmevex.adsdk.api.core.info.FeedbackInfo;
import com.talmevex.adsdk.base.common.utils.ClipboardUtils;
import com.talmevex.adsdk.base.common.utils.ResourceUtils;
import com.talmevex.adsdk.base.common.utils.WindowUtils;

public final class FeedbackPanel {
    final ViewGroup container;
    final FeedbackInfo adInfo;

    /**
     * Static, so every FeedbackPanel instance shares it: while any panel's dialog is open, show on
     * all other panels returns without doing anything.
     */
    private static volatile boolean isShowing = false;

    public FeedbackPanel(ViewGroup container, FeedbackInfo adInfo) {
        this.container = container;
        this.adInfo = adInfo;
    }

    /**
     * Opens the dialog on the container's context, unless a panel is already showing.
     */
    public void show() {
        if (isShowing) return;
        // Set before the dialog is built, so a repeated call on the same thread returns at the
        // check above.
        isShowing = true;
        new FeedbackDialog(container.getContext()).show();
    }

    final class FeedbackDialog extends Dialog {
        public FeedbackDialog(Context context) {
            super(context, R.style.Dialog_FullScreen);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Cleared only after super.dismiss, so the next show call can open a new panel. A
            // close that bypasses this override would leave show blocked.
            isShowing = false;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflated with no parent and then set as content. The ad info row and copy button are
            // made visible below only when the matching values are non-empty.
            View root = ResourceUtils.inflate(getContext(), R.layout.talmevex_optionview_feedback, null, false);
            setContentView(root);
            Window window = getWindow();
            if (window != null) {
                WindowUtils.setFullScreen(window);
            }

            // Bind ad info
            if (!TextUtils.isEmpty(adInfo.getAdInfo())) {
                findViewById(R.id.inter_option_ll_ad_info).setVisibility(View.VISIBLE);
                TextView tvAdInfo = findViewById(R.id.inter_option_tv_ad_info);
                tvAdInfo.setText(adInfo.getAdInfo());
            }

            // Bind ad ID with copy button
            if (!TextUtils.isEmpty(adInfo.getAdId())) {
                final View btnCopy = findViewById(R.id.inter_option_btn_copy_ru_ad_marker);
                // The button and its label are each null-checked, so a layout that lacks them
                // skips the ID binding instead of throwing.
                if (btnCopy != null) {
                    TextView tvLabel = btnCopy.findViewById(R.id.inter_option_text_copy_ru_ad_marker);
                    if (tvLabel != null) {
                        tvLabel.setText(ResourceUtils.getString(getContext(), R.string.talmevex_feedback_copy_ad_id, adInfo.getAdId()));
                    }
                    btnCopy.setVisibility(View.VISIBLE);
                    btnCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean copied = ClipboardUtils.copy(btnCopy.getContext(), adInfo.getAdId());
                            // The toast appears only when the copy succeeds, but the dialog closes
                            // either way.
                            if (copied) {
                                Toast.makeText(btnCopy.getContext(), ResourceUtils.getString(btnCopy.getContext(), R.string.talmevex_feedback_copied), Toast.LENGTH_SHORT).show();
                            }
                            FeedbackDialog.this.dismiss();
                        }
                    });
                }
            }

            // Close on background tap
            root.findViewById(R.id.talmevex_feedback_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A background tap closes the panel through the overridden dismiss, which also
                    // clears the shared flag.
                    FeedbackDialog.this.dismiss();
                }
            });
        }
    }
}
