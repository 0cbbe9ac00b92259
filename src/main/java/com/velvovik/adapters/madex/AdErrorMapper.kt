/*
 * Converts SDK exceptions to AdError values; for example, code 7 becomes AdError(10, message).
 */
package com.velvovik.adapters.madex

import com.velvovik.mediation.DebugUnit
import com.cleversolutions.ads.AdError
import dortanex.tech.unfiled.AdException

fun DebugUnit.reportError(e: AdException?) {
    // Intentionally no-op
}

// Maps Madex SDK error codes to CAS errors
fun AdException?.toAdError(): AdError {
    return when (this?.code) {
        // A null exception or null code gives AdError(0) with no message.
        null -> AdError(0)
        3 -> AdError.NO_CONNECTION
        4 -> AdError.NO_FILL
        6,
        7,
        8 -> AdError(10, this?.message)
        10 -> AdError(7, this?.message)
        else -> AdError(0, this?.message)
    }
}
