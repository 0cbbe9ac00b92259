/*
 * Stand-in for the StartApp (Start.io) SDK (an ad service, not rebuilt here): init, load and show
 * succeed and call back the callback or listener they were given; what the adapter hands the SDK
 * is written to [StartAppSDK.log] in call order, and extras go to real shared preferences.
 */
package com.startapp.sdk.adsbase

import android.content.Context
import android.content.SharedPreferences

object StartAppSDK {
    val log = mutableListOf<String>()

    @JvmStatic
    fun getVersion() = "5.0.2"

    @JvmStatic
    fun enableMediationMode(context: Context, name: String, version: String) {
        log += "mediation $name $version"
    }

    @JvmStatic
    fun initParams(context: Context, appId: String) = InitParams(appId)

    @JvmStatic
    fun setTestAdsEnabled(enabled: Boolean) {
        log += "test ads $enabled"
    }

    @JvmStatic
    fun getExtras(context: Context): SharedPreferences =
        context.getSharedPreferences("startapp_extras", Context.MODE_PRIVATE)

    class InitParams(private val appId: String) {
        private var prefs: SDKAdPreferences? = null
        private var callback: Runnable? = null

        fun setSdkAdPrefs(prefs: SDKAdPreferences) = apply { this.prefs = prefs }

        fun setCallback(callback: Runnable) = apply { this.callback = callback }

        fun init() {
            log += "init $appId age ${prefs?.age} gender ${prefs?.gender}"
            callback?.run()
        }
    }
}

class SDKAdPreferences {
    enum class Gender { MALE, FEMALE }

    var age: Int? = null
        private set
    var gender: Gender? = null
        private set

    fun setAge(age: Int) = apply { this.age = age }

    fun setGender(gender: Gender) = apply { this.gender = gender }
}

/** One callback for every StartApp ad; each ad calls the ones it has. */
interface StartAppListener {
    fun onReceiveAd()

    fun onFailedToReceiveAd(message: String?)

    fun adDisplayed() {}

    fun onVideoCompleted() {}

    fun adHidden() {}
}

class StartAppAd(private val context: Context) {
    enum class AdMode { AUTOMATIC, REWARDED_VIDEO }

    private var mode: AdMode? = null

    fun loadAd(mode: AdMode, adTag: String, listener: StartAppListener) {
        this.mode = mode
        StartAppSDK.log += "load $mode $adTag"
        listener.onReceiveAd()
    }

    fun showAd(listener: StartAppListener) {
        listener.adDisplayed()
        if (mode == AdMode.REWARDED_VIDEO) listener.onVideoCompleted()
        listener.adHidden()
    }
}
