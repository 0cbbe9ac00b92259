package com.velvovik.adapters.startio

import android.app.Activity
import android.view.View
import com.startapp.sdk.ads.banner.Banner
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

/**
 * A StartApp banner for one ad tag; its view goes to the host once loaded.
 */
class StartIOBannerLoader(adTag: String) : StartIOLoader(adTag), MediationBannerAd {
    private var banner: Banner? = null

    override fun loadOn(activity: Activity) {
        banner = Banner(activity, unitId, this).also { it.loadAd() }
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        return banner!!.apply { layoutParams = request.createAdLayout() }
    }
}
