/*
 * Adapts a LoopMe interstitial to a mediation agent. requestAd creates and loads the interstitial
 * with this agent as its listener, and showAd presents it. LoopMe's callbacks become the agent's
 * load, impression, click, reward and dismissal events.
 */
package com.velvovik.adapters.loopme

import android.app.Activity
import com.loopme.LoopMeInterstitial
import com.loopme.LoopMeListener
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.AdErrorCode

/**
 * A LoopMe interstitial or rewarded ad of one app key.
 */
class LoopMeFullscreenAgent(appKey: String) : MediationAgent(appKey), LoopMeListener {
    private var interstitial: LoopMeInterstitial? = null

    override fun requestAd() {
        // Loading needs no activity here, unlike the banner, and each call replaces any earlier
        // interstitial.
        interstitial = LoopMeInterstitial(placementId).also {
            it.listener = this
            it.load()
        }
    }

    override fun showAd(activity: Activity) {
        // Before requestAd has run, this does nothing and no show failure is reported.
        interstitial?.show(activity)
    }

    override fun onLoadSuccess() = onAdLoaded()

    override fun onLoadFail(message: String) = onAdFailedToLoad(message, AdErrorCode.NO_FILL)

    override fun onShow() = onAdShown()

    override fun onClicked() = onAdClicked()

    /**
     * Reaching the end of the video counts as earning the reward.
     */
    override fun onVideoDidReachEnd() = onAdCompleted()

    override fun onHide() = onAdClosed()
}
