package com.velvovik.sdk.nativead

import androidx.annotation.IntDef

/** This property is used to describe the corner of the native ad where the AdChoices view is placed.
 *
 */
@IntDef(
    AdChoicesPlacement.TOP_LEFT,
    AdChoicesPlacement.TOP_RIGHT,
    AdChoicesPlacement.BOTTOM_RIGHT,
    AdChoicesPlacement.BOTTOM_LEFT
)
@Retention(AnnotationRetention.SOURCE)
annotation class AdChoicesPlacement {
    companion object {
        /**
         * Values run clockwise from 0 at the top left to 3 at the bottom left.
         */
        const val TOP_LEFT = 0

        const val TOP_RIGHT = 1

        const val BOTTOM_RIGHT = 2

        const val BOTTOM_LEFT = 3
    }
}
