/*
 * Bridges LoopMe banner callbacks into mediation agent events: requestAd builds and loads a
 * LoopMeBanner with this agent as its listener, and each callback forwards to the matching
 * MediationAgent method.
 */
package com.velvovik.adapters.loopme

import com.loopme.LoopMeBanner
import com.loopme.LoopMeListener
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.AdErrorCode

/**
 * A LoopMe banner of one app key, loaded on the request's activity.
 */
class LoopMeBannerAgent(appKey: String) : MediationBannerAgent(appKey), LoopMeListener {
    private var banner: LoopMeBanner? = null

    /**
     * Stays null until requestAd has built a banner.
     */
    override val view get() = banner?.view

    override fun requestAd() {
        // If there is no request or no activity, nothing loads, and the host has already failed a
        // request that lacks an activity.
        val activity = request?.requireUIContext() ?: return
        banner = LoopMeBanner(activity, placementId).also {
            it.listener = this
            it.load()
        }
    }

    override fun onLoadSuccess() = onAdLoaded()

    /**
     * Any load failure is reported as NO_FILL, with LoopMe's message kept.
     */
    override fun onLoadFail(message: String) = onAdFailedToLoad(message, AdErrorCode.NO_FILL)

    override fun onShow() = onAdShown()

    override fun onClicked() = onAdClicked()

    /**
     * A banner earns no reward, so the end of its video triggers nothing.
     */
    override fun onVideoDidReachEnd() {}

    override fun onHide() = onAdClosed()
}
