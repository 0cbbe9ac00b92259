/*
 * Loads a StartAppAd in the given mode and maps its display callbacks to the host listener:
 * display is the impression, video completion is the reward and hiding is the dismissal.
 */
package com.velvovik.adapters.startio

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.startapp.sdk.adsbase.StartAppAd
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationScreenAd

/**
 * A StartApp interstitial or rewarded ad, by its AdMode, for one ad tag.
 */
class StartIOFullscreenLoader(
    private val mode: StartAppAd.AdMode,
    adTag: String
) : StartIOLoader(adTag), MediationScreenAd {
    private var ad: StartAppAd? = null

    override fun loadOn(activity: Activity) {
        // Passing this as the StartApp listener sends load results through StartIOLoader to the
        // stored request.
        ad = StartAppAd(activity).also { it.loadAd(mode, unitId, this) }
    }

    override fun showScreen(listener: MediationAdListener) {
        // The NOT_READY failure comes only when loadOn never ran, and it goes to the listener
        // passed here rather than the field.
        ad?.showAd(this) ?: listener.onAdFailedToShow(this, AdError.NOT_READY)
    }

    override fun adDisplayed() {
        // Later events use the listener field the host set, not the one passed to showScreen.
        listener?.onAdImpression(this)
    }

    override fun onVideoCompleted() {
        listener?.onUserEarnedReward(this)
    }

    override fun adHidden() {
        listener?.onAdDismissed(this)
    }
}
