/*
 * Wraps one banner placement. Load callbacks that match unitId settle the pending request once,
 * and createView hands the SDK's banner view to the framework. The ad is shown only when a view it
 * watches is attached to a window. Impressions come from onBannerImpression, not onBannerShown.
 */
package com.velvovik.adapters.madex

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase
import dortanex.tech.core.AdPayload
import dortanex.tech.core.BannerListener
import dortanex.tech.core.DortanexCore
import dortanex.tech.unfiled.AdException

internal class MadexBannerAd(
    bannerRequest: MediationBannerAdRequest
) : MediationSingleAdBase(), MediationBannerAd, BannerListener, View.OnAttachStateChangeListener {

    /**
     * Cleared after the first load result, so repeated callbacks for this unit do nothing.
     */
    private var bannerRequest: MediationBannerAdRequest? = bannerRequest

    init {
        unitId = bannerRequest.unitId
    }

    override fun destroy() {
        super.destroy()
        DortanexCore.destroyAd(2, unitId)
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Uses the view the SDK holds for this unit, gives it the layout the request computes and
        // watches it for the attach that shows the ad.
        return DortanexCore.getBannerView(unitId)!!.apply {
            layoutParams = request.createAdLayout()
            addOnAttachStateChangeListener(this@MadexBannerAd)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        // Without an activity it returns before removing itself, so the next attach tries again;
        // once shown, later attaches are ignored.
        val activity = listener?.contextService?.activityOrNull ?: return
        v.removeOnAttachStateChangeListener(this)
        DortanexCore.showAd(activity, 2, unitId)
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Unused
    }

    override fun onBannerLoaded(payload: AdPayload) {
        if (payload.placementName == unitId) {
            bannerRequest?.onSuccess(this)
            bannerRequest = null
        }
    }

    override fun onBannerLoadFailed(payload: AdPayload, e: AdException?) {
        if (payload.placementName == unitId) {
            bannerRequest?.reportError(e)
            bannerRequest?.onFailure(e.toAdError())
            bannerRequest = null
        }
    }

    override fun onBannerShown(payload: AdPayload) {
        // Unused
    }

    override fun onBannerImpression(payload: AdPayload) {
        if (payload.placementName == unitId) {
            listener?.onAdImpression(this)
        }
    }

    override fun onBannerClosed(payload: AdPayload) {
        // Unused
    }

    override fun onBannerShowFailed(payload: AdPayload, e: AdException?) {
        // Show failures go to the listener with a code from toAdError.
        if (payload.placementName == unitId) {
            listener?.onAdFailedToShow(this, e.toAdError())
        }
    }
}
