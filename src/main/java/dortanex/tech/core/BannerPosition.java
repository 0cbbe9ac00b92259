/*
 * Top or bottom banner placement, turned into a horizontally centred Gravity value.
 */
package dortanex.tech.core;

import android.view.Gravity;

public enum BannerPosition {
    TOP,
    BOTTOM;

    public static int toGravity(BannerPosition position) {
        return (position == TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
    }
}
