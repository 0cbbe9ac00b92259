package com.velvovik.mediation.core

import com.velvovik.mediation.api.MediationAdListener

/**
 * One loaded ad of a unit; the host sets the listener that shows it.
 */
abstract class MediationSingleAdBase {
    var unitId: String = ""
    var listener: MediationAdListener? = null

    open fun destroy() {
        listener = null
    }
}
