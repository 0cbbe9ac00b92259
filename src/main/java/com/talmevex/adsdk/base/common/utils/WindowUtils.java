/*
 * Stretches a window to fill its parent both ways and hides the status bar with FLAG_FULLSCREEN.
 */
package com.talmevex.adsdk.base.common.utils;

import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtils {
    private WindowUtils() {
    }

    public static void setFullScreen(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
