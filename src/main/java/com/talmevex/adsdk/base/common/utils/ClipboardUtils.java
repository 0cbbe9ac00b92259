package com.talmevex.adsdk.base.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /**
     * Puts the text on the clipboard; false when there is no clipboard or it refuses the text.
     */
    public static boolean copy(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return false;
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
