/*
 * Stand-in for the StartApp SDK's banner: a plain coloured view whose load succeeds.
 */
package com.startapp.sdk.ads.banner

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.startapp.sdk.adsbase.StartAppListener
import com.startapp.sdk.adsbase.StartAppSDK

class Banner(context: Context, private val adTag: String, private val listener: StartAppListener) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.rgb(255, 152, 0))
    }

    fun loadAd() {
        StartAppSDK.log += "load banner $adTag"
        listener.onReceiveAd()
    }
}
