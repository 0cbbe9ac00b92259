package com.velvovik.adapters.startio

import android.app.Activity
import com.startapp.sdk.ads.nativead.StartAppNativeAd

/**
 * A StartApp native ad for one ad tag; the host renders [nativeAd] once loaded.
 */
class StartIONativeLoader(adTag: String) : StartIOLoader(adTag) {
    var nativeAd: StartAppNativeAd? = null
        private set

    override fun loadOn(activity: Activity) {
        nativeAd = StartAppNativeAd(activity).also { it.loadAd(unitId, this) }
    }
}
