/*
 * Thin static wrappers around LayoutInflater and Context.getString, so callers can inflate layouts
 * and format string resources in one call.
 */
package com.talmevex.adsdk.base.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * When attachToRoot is true, the view returned is root itself, not the inflated layout.
     */
    public static View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }

    public static String getString(Context context, int stringId, Object... formatArgs) {
        return context.getString(stringId, formatArgs);
    }
}
