/*
 * Holds integer codes for failed ad requests; @IntDef lets lint check that an Int marked
 * @AdErrorCode takes one of these values.
 */
package com.velvovik.sdk

import androidx.annotation.IntDef

/** This property is used to describe the error code when the ad request fails.
 *
 */
@IntDef(
    AdErrorCode.INTERNAL_ERROR,
    AdErrorCode.NOT_READY,
    AdErrorCode.TIMEOUT,
    AdErrorCode.NO_FILL,
    AdErrorCode.REACHED_CAP,
    AdErrorCode.NOT_INITIALIZED,
    AdErrorCode.NO_CONNECTION,
    AdErrorCode.CONFIGURATION_ERROR,
    AdErrorCode.NOT_PASSED_INTERVAL,
    AdErrorCode.ALREADY_DISPLAYED,
    AdErrorCode.NOT_FOREGROUND
)
/**
 * With source retention the annotation exists only for compile-time checks and is absent from
 * compiled classes.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdErrorCode {
    companion object {
        const val INTERNAL_ERROR = 0

        const val NOT_READY = 1

        const val TIMEOUT = 2

        const val NO_FILL = 3

        /**
         * Values 4, 5 and 9 are not assigned, so the codes are not contiguous.
         */
        const val REACHED_CAP = 6

        const val NOT_INITIALIZED = 7

        const val NO_CONNECTION = 8

        const val CONFIGURATION_ERROR = 10

        const val NOT_PASSED_INTERVAL = 11

        const val ALREADY_DISPLAYED = 12

        const val NOT_FOREGROUND = 13
    }
}
