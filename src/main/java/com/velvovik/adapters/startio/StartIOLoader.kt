/*
 * Shared base of the StartApp loaders. load stores the request, gets an activity and passes it to
 * the subclass's loadOn. StartApp's receive callbacks then settle that stored request, with this
 * loader on success or a NO_FILL error on failure.
 */
package com.velvovik.adapters.startio

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.startapp.sdk.adsbase.StartAppListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase
import com.velvovik.sdk.AdErrorCode

/**
 * A StartApp ad for one ad tag: it loads on the request's activity and settles the request.
 */
abstract class StartIOLoader(adTag: String) : MediationSingleAdBase(), MediationAdLoader, StartAppListener {
    private var request: MediationAdRequest? = null

    init {
        // The ad tag becomes the unit id that each subclass passes to StartApp.
        unitId = adTag
    }

    protected abstract fun loadOn(activity: Activity)

    override fun load(request: MediationAdRequest) {
        this.request = request
        // When requireUIContext gives null, loadOn is skipped, because the host has failed the
        // request itself.
        loadOn(request.requireUIContext() ?: return)
    }

    override fun onReceiveAd() {
        request?.onSuccess(this)
    }

    override fun onFailedToReceiveAd(message: String?) {
        // Every failure becomes NO_FILL, and StartApp's message, which may be null, is kept.
        request?.onFailure(AdError(AdErrorCode.NO_FILL, message))
    }
}
