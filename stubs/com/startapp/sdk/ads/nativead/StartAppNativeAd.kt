/*
 * Stand-in for the StartApp SDK's native ad: its load succeeds.
 */
package com.startapp.sdk.ads.nativead

import android.content.Context
import com.startapp.sdk.adsbase.StartAppListener
import com.startapp.sdk.adsbase.StartAppSDK

class StartAppNativeAd(context: Context) {
    fun loadAd(adTag: String, listener: StartAppListener) {
        StartAppSDK.log += "load native $adTag"
        listener.onReceiveAd()
    }
}
