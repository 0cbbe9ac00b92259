package com.cleversolutions.ads

import com.velvovik.sdk.AdErrorCode

/**
 * Why an ad request or show failed: a code of [AdErrorCode] and the network's message, if any.
 */
data class AdError(@AdErrorCode val code: Int, val message: String? = null) {
    companion object {
        @JvmField
        val NO_FILL = AdError(AdErrorCode.NO_FILL)

        @JvmField
        val NO_CONNECTION = AdError(AdErrorCode.NO_CONNECTION)

        @JvmField
        val NOT_READY = AdError(AdErrorCode.NOT_READY)
    }
}
