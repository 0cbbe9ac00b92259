/*
 * Wraps one interstitial or rewarded placement. SDK callbacks for its unit settle the pending
 * request once, then drive the framework listener through impression, reward, dismissal and show
 * failure. adType selects which SDK slot showAd and destroyAd address. Rewarded callbacks reuse
 * the interstitial handlers.
 */
package com.velvovik.adapters.madex

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase
import com.cleversolutions.ads.AdError
import dortanex.tech.core.AdPayload
import dortanex.tech.core.InterstitialListener
import dortanex.tech.core.RewardedListener
import dortanex.tech.core.DortanexCore
import dortanex.tech.unfiled.AdException

internal class MadexScreenAd(
    request: MediationScreenAdRequest,
    private val adType: Int
) : MediationSingleAdBase(), MediationScreenAd, MediationAdLoader, InterstitialListener, RewardedListener {

    /**
     * Held only until the first load result; clearing it turns any repeated load callback into a
     * no-op.
     */
    private var request: MediationScreenAdRequest? = request

    init {
        unitId = request.unitId
    }

    override fun destroy() {
        super.destroy()
        DortanexCore.destroyAd(adType, unitId)
    }

    override fun showScreen(listener: MediationAdListener) {
        val context = listener.requireUIContext(this) ?: return
        // Shows only when the SDK reports the ad as loaded; otherwise the listener gets NOT_READY.
        // It returns silently when no UI context is available.
        if (DortanexCore.isAdLoaded(adType, unitId)) {
            DortanexCore.showAd(context, adType, unitId)
        } else {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun onInterstitialClosed(payload: AdPayload) {
        // Each handler acts only when placementName matches unitId, so events for other placements
        // are ignored.
        if (payload.placementName == unitId) {
            listener?.onAdDismissed(this)
        }
    }

    override fun onInterstitialLoaded(payload: AdPayload) {
        if (payload.placementName == unitId) {
            request?.onSuccess(this)
            request = null
        }
    }

    override fun onInterstitialLoadFail(payload: AdPayload, e: AdException?) {
        if (payload.placementName == unitId) {
            // reportError runs before onFailure while request is still set, and the failure code
            // comes from toAdError.
            request?.reportError(e)
            request?.onFailure(e.toAdError())
            request = null
        }
    }

    override fun onInterstitialShown(payload: AdPayload) {
        if (payload.placementName == unitId) {
            listener?.onAdImpression(this)
        }
    }

    override fun onInterstitialShowFailed(payload: AdPayload, e: AdException?) {
        if (payload.placementName == unitId) {
            listener?.reportError(e)
            listener?.onAdFailedToShow(this, e.toAdError())
        }
    }

    override fun onRewardedClosed(payload: AdPayload) {
        // Rewarded lifecycle events share the interstitial handlers, so both ad types settle the
        // request and notify the listener the same way.
        return onInterstitialClosed(payload)
    }

    override fun onRewardedLoaded(payload: AdPayload) {
        return onInterstitialLoaded(payload)
    }

    override fun onRewardedLoadFail(payload: AdPayload, e: AdException?) {
        return onInterstitialLoadFail(payload, e)
    }

    override fun onRewardedShown(payload: AdPayload) {
        return onInterstitialShown(payload)
    }

    override fun onRewardedShowFailed(payload: AdPayload, e: AdException?) {
        return onInterstitialShowFailed(payload, e)
    }

    override fun onRewardedVideoStarted(payload: AdPayload) {
        // Unused
    }

    /**
     * The reward is granted only from this callback; video start and completion do not notify the
     * listener.
     */
    override fun onUserRewarded(payload: AdPayload) {
        if (payload.placementName == unitId) {
            listener?.onUserEarnedReward(this)
        }
    }

    override fun onRewardedVideoCompleted(payload: AdPayload) {
        // Unused
    }
}
