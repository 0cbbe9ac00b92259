/*
 * Stand-in for the LoopMe SDK's ads (an ad service, not rebuilt here): loads succeed and a show
 * runs to its end, calling back the listener; the banner is a plain coloured view.
 */
package com.loopme

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

object Constants {
    @JvmField
    var sDebugMode = false
}

interface LoopMeListener {
    fun onLoadSuccess()

    fun onLoadFail(message: String)

    fun onShow()

    fun onClicked()

    fun onVideoDidReachEnd()

    fun onHide()
}

class LoopMeInterstitial(val appKey: String) {
    var listener: LoopMeListener? = null
    var shownOn: Activity? = null

    fun load() {
        listener?.onLoadSuccess()
    }

    fun show(activity: Activity) {
        shownOn = activity
        listener?.onShow()
        listener?.onVideoDidReachEnd()
        listener?.onHide()
    }
}

class LoopMeBanner(context: Context, val appKey: String) {
    var listener: LoopMeListener? = null
    val view = View(context).apply { setBackgroundColor(Color.rgb(0, 150, 136)) }

    fun load() {
        listener?.onLoadSuccess()
    }
}
