/*
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): load and show succeed and call
 * back the listener they were given; the options they were handed stay readable.
 */
package com.unity3d.ads

import android.app.Activity

object UnityAds {
    enum class UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    enum class UnityAdsShowError { NOT_READY, NO_CONNECTION, INTERNAL_ERROR, TIMEOUT }

    enum class UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    var lastLoadOptions: UnityAdsLoadOptions? = null
    var lastShowOptions: UnityAdsShowOptions? = null

    @JvmStatic
    fun load(placementId: String, options: UnityAdsLoadOptions, listener: IUnityAdsLoadListener) {
        lastLoadOptions = options
        // Here load always succeeds within the call; the real Unity Ads loads asynchronously and
        // can report onUnityAdsFailedToLoad.
        listener.onUnityAdsAdLoaded(placementId)
    }

    @JvmStatic
    fun show(activity: Activity, placementId: String, options: UnityAdsShowOptions, listener: IUnityAdsShowListener) {
        lastShowOptions = options
        listener.onUnityAdsShowStart(placementId)
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED)
    }
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String?)

    fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError, message: String?)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?)

    fun onUnityAdsShowStart(placementId: String?)

    fun onUnityAdsShowClick(placementId: String?)

    fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState)
}

class UnityAdsLoadOptions {
    var objectId: String? = null
}

class UnityAdsShowOptions {
    var objectId: String? = null
}
