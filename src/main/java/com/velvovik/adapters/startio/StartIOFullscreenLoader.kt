package com.velvovik.adapters.startio

import com.cleversolutions.ads.AdError
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import com.velvovik.sdk.AdErrorCode

/**
 * A StartApp interstitial or rewarded ad, by its AdMode, for one ad tag.
 */
class StartIOFullscreenLoader(
    private val mode: StartAppAd.AdMode,
    adTag: String
) : MediationSingleAdBase(), MediationScreenAd, MediationAdLoader, StartAppListener {
    private var request: MediationAdRequest? = null
    private var ad: StartAppAd? = null

    init {
        unitId = adTag
    }

    override fun load(request: MediationAdRequest) {
        this.request = request
        val activity = request.requireUIContext() ?: return
        ad = StartAppAd(activity).also { it.loadAd(mode, unitId, this) }
    }

    override fun showScreen(listener: MediationAdListener) {
        ad?.showAd(this) ?: listener.onAdFailedToShow(this, AdError.NOT_READY)
    }

    override fun onReceiveAd() {
        request?.onSuccess(this)
    }

    override fun onFailedToReceiveAd(message: String?) {
        request?.onFailure(AdError(AdErrorCode.NO_FILL, message))
    }

    override fun adDisplayed() {
        listener?.onAdImpression(this)
    }

    override fun onVideoCompleted() {
        listener?.onUserEarnedReward(this)
    }

    override fun adHidden() {
        listener?.onAdDismissed(this)
    }
}
