package com.velvovik.adapters.startio

import android.view.View
import com.cleversolutions.ads.AdError
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.adsbase.StartAppListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase
import com.velvovik.sdk.AdErrorCode

/**
 * A StartApp banner for one ad tag; its view goes to the host once loaded.
 */
class StartIOBannerLoader(adTag: String) : MediationSingleAdBase(), MediationBannerAd, StartAppListener {
    private var request: MediationAdRequest? = null
    private var banner: Banner? = null

    init {
        unitId = adTag
    }

    override fun load(request: MediationAdRequest) {
        this.request = request
        val activity = request.requireUIContext() ?: return
        banner = Banner(activity, unitId, this).also { it.loadAd() }
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        return banner!!.apply { layoutParams = request.createAdLayout() }
    }

    override fun onReceiveAd() {
        request?.onSuccess(this)
    }

    override fun onFailedToReceiveAd(message: String?) {
        request?.onFailure(AdError(AdErrorCode.NO_FILL, message))
    }
}
