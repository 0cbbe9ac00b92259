package com.velvovik.sdk.nativead

import com.velvovik.sdk.AdContent
import com.cleversolutions.ads.AdError

/**
 * It is used for callback notifications about the operation of native advertising.
 */
abstract class NativeAdContentCallback {

    /**
     * Notify the app that a request for a new native ad has successfully completed,
     * and there is a native ad loaded and ready to display.
     * @param nativeAd Loaded native ad content for rendering completely.
     * @param ad Additional information about the loaded advertisement.
     */
    abstract fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContent)

    /** Notify the app that a request for a new native ad failed.
     * @param error An error describing what happened when trying to load ad from the loader.
     * Use [AdError.code] key to identify error.
     */
    open fun onNativeAdFailedToLoad(error: AdError) {}

    /**
     * Notify the app that the currently loaded ad has been clicked.
     * @param nativeAd Loaded native ad content for click event.
     * @param ad Additional information about the clicked advertisement.
     */
    open fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContent) {}

    /**
     * Notify the app that an native ad has failed to show.
     * Use [AdError.code] key to identify error.
     */
    open fun onAdFailedToShow(nativeAd: NativeAdContent, error: AdError) {}
}
