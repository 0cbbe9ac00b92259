/*
 * Converts SDK exceptions to AdError values; for example, code 7 becomes
 * AdError(CONFIGURATION_ERROR, message).
 */
package com.velvovik.adapters.madex

import com.velvovik.mediation.DebugUnit
import com.velvovik.sdk.AdErrorCode
import com.cleversolutions.ads.AdError
import dortanex.tech.unfiled.AdException

fun DebugUnit.reportError(e: AdException?) {
    // Intentionally no-op
}

// Maps Madex SDK error codes to CAS errors
fun AdException?.toAdError(): AdError {
    return when (this?.code) {
        // A null exception or null code gives INTERNAL_ERROR with no message.
        null -> AdError(AdErrorCode.INTERNAL_ERROR)
        3 -> AdError.NO_CONNECTION
        4 -> AdError.NO_FILL
        6,
        7,
        8 -> AdError(AdErrorCode.CONFIGURATION_ERROR, this?.message)
        10 -> AdError(AdErrorCode.NOT_INITIALIZED, this?.message)
        else -> AdError(AdErrorCode.INTERNAL_ERROR, this?.message)
    }
}
