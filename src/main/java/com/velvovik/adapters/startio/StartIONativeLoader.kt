package com.velvovik.adapters.startio

import com.cleversolutions.ads.AdError
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.StartAppListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase
import com.velvovik.sdk.AdErrorCode

/**
 * A StartApp native ad for one ad tag; the host renders [nativeAd] once loaded.
 */
class StartIONativeLoader(adTag: String) : MediationSingleAdBase(), MediationAdLoader, StartAppListener {
    private var request: MediationAdRequest? = null
    var nativeAd: StartAppNativeAd? = null
        private set

    init {
        unitId = adTag
    }

    override fun load(request: MediationAdRequest) {
        this.request = request
        val activity = request.requireUIContext() ?: return
        nativeAd = StartAppNativeAd(activity).also { it.loadAd(unitId, this) }
    }

    override fun onReceiveAd() {
        request?.onSuccess(this)
    }

    override fun onFailedToReceiveAd(message: String?) {
        request?.onFailure(AdError(AdErrorCode.NO_FILL, message))
    }
}
