package com.velvovik.sdk.nativead

import android.content.Context
import com.velvovik.internal.content.nativead.NativeAdLoader
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.sdk.OnAdImpressionListener

/**
 * Native ad loader.
 *
 * Just initialize loader and callbacks then call [load].
 */
class CASNativeLoader(
    context: Context,
    casId: String,
    callback: NativeAdContentCallback
) {
    /**
     * Every property delegates here. The request getters and setters cast loader.request to
     * NativeAdRequest and throw ClassCastException if it is another type.
     */
    private val loader = NativeAdLoader(context, casId, callback)

    /** This property is used to set the placement of the AdChoices view in the native ad.
     *
     * See [AdChoicesPlacement] for the available values.
     */
    var adChoicesPlacement: Int
        get() = (loader.request as NativeAdRequest).adChoicesPlacement
        set(value) {
            (loader.request as NativeAdRequest).adChoicesPlacement = value
        }

    /** This property is used to set whether start video ad will be muted.
     *
     * A value of `true` means the video ad will be muted before playback; a value of `false`
     * means it will not be muted.
     */
    var startVideoMuted: Boolean
        get() = (loader.request as NativeAdRequest).startVideoMuted
        set(value) {
            (loader.request as NativeAdRequest).startVideoMuted = value
        }

    /** OnAdImpressionListener callback for ad impression events. */
    var onImpressionListener: OnAdImpressionListener?
        get() = loader.impressionListener
        set(value) {
            loader.impressionListener = value
        }

    /**
     * Request to load a new ad from the loader.
     */
    fun load() {
        // adCount is set before requestAds so the request uses it; isLoading stays true while
        // adCount is above zero, even when no request is running.
        loader.adCount = 1
        loader.requestAds()
    }

    /**
     * Request to load new ads from the loader.
     * @param maxNumberOfAds Maximum number of ads to load.
     */
    fun load(maxNumberOfAds: Int) {
        // maxNumberOfAds is passed through as given; this class applies no bound to zero or
        // negative values.
        loader.adCount = maxNumberOfAds
        loader.requestAds()
    }

    /**
     * Returns whether an ad is currently loading from the loader.
     */
    val isLoading: Boolean
        get() = loader.isRequesting || loader.adCount > 0
}
