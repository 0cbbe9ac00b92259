package com.velvovik.mediation.core

/**
 * An ad that an adapter returns for a request.
 */
interface MediationAdLoader {
    /**
     * The host hands the loader the request it serves; a loader that started loading when it was
     * created has the request already and does nothing here.
     */
    fun load(request: MediationAdRequest) {}
}
