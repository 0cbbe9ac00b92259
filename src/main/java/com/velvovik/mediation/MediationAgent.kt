/*
 * Base of a network's ad for one placement. The host calls load, which records the request and
 * calls requestAd. The subclass then reports through the on-methods: load results go to that
 * request and show events go to listener. Each does nothing while its target is null.
 */
package com.velvovik.mediation

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.sdk.AdErrorCode
import com.velvovik.sdk.base.CASHandler

/**
 * One ad of a placement: load events reach the request it serves, show events the listener the
 * host set before [showAd].
 */
abstract class MediationAgent(val placementId: String) : MediationAdLoader {
    protected var request: MediationAdRequest? = null
        /**
         * Only load sets it, and subclasses read it, for example to get an activity.
         */
        private set
    var listener: MediationAdListener? = null
    var creativeIdentifier: String? = null

    abstract fun requestAd()

    abstract fun showAd(activity: Activity)

    open fun onRequestMainThread() {}

    override fun load(request: MediationAdRequest) {
        this.request = request
        // The request is stored before requestAd runs, so a callback fired inside requestAd
        // already reaches it.
        requestAd()
    }

    fun requestMainThread() {
        // Can be called from any thread, and onRequestMainThread then runs on the main thread,
        // possibly before this returns.
        CASHandler.main { onRequestMainThread() }
    }

    fun onAdLoaded() {
        request?.onSuccess(this)
    }

    fun onAdFailedToLoad(@AdErrorCode code: Int) {
        onAdFailedToLoad(null, code)
    }

    fun onAdFailedToLoad(message: String?, @AdErrorCode code: Int) {
        request?.onFailure(AdError(code, message))
    }

    fun onAdShown() {
        listener?.onAdImpression(this)
    }

    fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    /** The ad was watched to its end: the reward is earned. */
    fun onAdCompleted() {
        listener?.onUserEarnedReward(this)
    }

    fun onAdClosed() {
        listener?.onAdDismissed(this)
    }

    fun onAdFailedToShow(error: Throwable) {
        // The thrown error is wrapped as INTERNAL_ERROR with its message, which may be null.
        listener?.onAdFailedToShow(this, AdError(AdErrorCode.INTERNAL_ERROR, error.message))
    }
}
