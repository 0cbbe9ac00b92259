/*
 * Connects a Unity Ads interstitial placement to the MediationAgent callbacks. The agent registers
 * itself as both the load and the show listener with Unity Ads and turns Unity's results into
 * onAdLoaded, onAdFailedToLoad, onAdShown, onAdClicked, onAdCompleted, onAdClosed or
 * onAdFailedToShow. Each load gets a new random creativeIdentifier, and showAd passes that same
 * identifier, so a show is tied to the most recent load.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.AdErrorCode
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.util.UUID

class UInterstitialAgent(placementId: String) : MediationAgent(placementId), IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun onRequestMainThread() {
        // A new UUID on every request keeps the object id of one load apart from earlier loads;
        // showAd later reads this field.
        creativeIdentifier = UUID.randomUUID().toString()
        val loadOptions = UnityAdsLoadOptions()
        loadOptions.objectId = creativeIdentifier
        UnityAds.load(placementId, loadOptions, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        onAdLoaded()
    }

    /**
     * Unity load errors become AdErrorCode values: NO_FILL and TIMEOUT carry no message,
     * INVALID_ARGUMENT keeps Unity's message as a configuration error, and any other error is
     * reported as an internal error.
     */
    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAdsLoadError, message: String?) {
        when {
            error == UnityAdsLoadError.NO_FILL -> {
                onAdFailedToLoad(AdErrorCode.NO_FILL)
            }
            error == UnityAdsLoadError.INVALID_ARGUMENT -> {
                onAdFailedToLoad(message, AdErrorCode.CONFIGURATION_ERROR)
            }
            error == UnityAdsLoadError.INITIALIZE_FAILED -> {
                onAdFailedToLoad("Not initialized", AdErrorCode.INTERNAL_ERROR)
            }
            error == UnityAdsLoadError.TIMEOUT -> {
                // A Unity load timeout is reported as NO_CONNECTION, not as AdErrorCode.TIMEOUT.
                onAdFailedToLoad(AdErrorCode.NO_CONNECTION)
            }
            else -> onAdFailedToLoad(message, AdErrorCode.INTERNAL_ERROR)
        }
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        onAdClicked()
    }

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAdsShowCompletionState) {
        // Only COMPLETED reports completion; a skipped show still reaches onAdClosed below, but
        // with no completion.
        if (state == UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }

    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAdsShowError?, message: String?) {
        // Failures for another placement id, or with a null error or message, produce no callback.
        if (placementId == this.placementId && error != null && message != null) {
            when (error) {
                // TIMEOUT and INTERNAL_ERROR show failures produce no callback here.
                UnityAdsShowError.TIMEOUT -> {}
                UnityAdsShowError.INTERNAL_ERROR -> {}
                UnityAdsShowError.NO_CONNECTION -> {
                    onAdFailedToShow(Error(message))
                }
                else -> if (message.indexOf("Show Invocation Timeout") < 0) {
                    onAdFailedToShow(Exception(message))
                }
            }
        }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        onAdShown()
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        // A finishing activity fails at once, without calling UnityAds.show.
        if (activity.isFinishing) {
            onAdFailedToShow(Error("Target activity is finishing"))
        } else {
            val showOptions = UnityAdsShowOptions()
            showOptions.objectId = creativeIdentifier
            UnityAds.show(activity, placementId, showOptions, this)
        }
    }

}
