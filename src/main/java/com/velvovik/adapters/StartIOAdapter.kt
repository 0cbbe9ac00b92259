/*
 * Connects the Start.io SDK to the mediation framework. prepareSettings fills the app id from the
 * mediation settings, and getVerifyError rejects an empty id. initMain builds ad preferences from
 * the CAS targeting options and enables mediation mode. It then initializes the SDK with this
 * adapter, a Runnable, as the callback; run reports initialization complete with no error. Privacy
 * flags are written into the SDK extras during initMain and again on every privacy change. Each
 * loadAd overload creates a loader for one format, and each falls back to the unit label when no
 * unit id is configured.
 */
package com.velvovik.adapters

import com.velvovik.adapters.startio.StartIOBannerLoader
import com.velvovik.adapters.startio.StartIOFullscreenLoader
import com.velvovik.adapters.startio.StartIONativeLoader
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.ads.interstitials.OverlayActivity
import com.startapp.sdk.adsbase.SDKAdPreferences
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import kotlin.reflect.KClass

class StartIOAdapter : MediationAdapter(), Runnable {

    override val adapterVersion: String
        get() = "0.4.0-beta2"

    override fun supportBidding(): Int = 8207

    override val networkClass: KClass<*> = OverlayActivity::class

    override val requiredVersion: String = "5.0.2"

    override fun getVerifyError(): String? {
        if (appID.isEmpty()) {
            return "App Id is empty"
        }
        return null
    }

    override fun getVersionAndVerify(): String {
        return StartAppSDK.getVersion()
    }

    override fun initMain() {
        val context = contextService.context
        val options = CAS.targetingOptions
        val sdkPrefs = SDKAdPreferences()
        // An age of 0 means unset, so it is not passed to the preferences.
        if (options.age != 0) {
            sdkPrefs.setAge(options.age)
        }
        // Gender: 1 is male, 2 is female
        if (options.gender == 1) {
            sdkPrefs.setGender(SDKAdPreferences.Gender.MALE)
        } else if (options.gender == 2) {
            sdkPrefs.setGender(SDKAdPreferences.Gender.FEMALE)
        }
        StartAppSDK.enableMediationMode(context, "CAS", adapterVersion)
        // appID must already be filled by prepareSettings; getVerifyError reports an empty id.
        StartAppSDK.initParams(context, appID)
            .setSdkAdPrefs(sdkPrefs)
            .setCallback(this)
            .init()
        // Test ads are switched on only in demo mode, after init has been called.
        if (isDemoAdMode()) {
            StartAppSDK.setTestAdsEnabled(true)
        }
        // A failure while applying privacy is only logged as a warning, so initialization is not
        // aborted.
        try {
            onUserPrivacyChanged(privacySettings)
        } catch (t: Throwable) {
            warning(t.toString())
        }
    }

    override fun run() {
        onInitialized(null)
    }

    override fun prepareSettings(info: MediationInfo) {
        // The app id is taken only once, from the first settings that supply it; later infos never
        // overwrite it.
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("appId")
        }
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.context
        val extras = StartAppSDK.getExtras(context)
        val editor = extras.edit()

        // Each flag is written only when its privacy value is known. A null value leaves the
        // stored extra untouched.
        privacy.hasConsentGDPR("StartIO")?.also {
            editor.putBoolean("medPas", it)
        }

        privacy.isOutSaleCCPA("StartIO")?.also {
            editor.putBoolean("medCCPA", it)
        }

        privacy.isAppliesCOPPA("StartIO")?.also {
            editor.putBoolean("medAgeRestrict", it)
        }

        // All edits are applied together in a single call after the three checks.
        editor.apply()
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader {
        // Requests with size id 3 are not handled here and go to the base class implementation.
        return if (request.adSizeId == 3)
            super.loadAd(request)
        else StartIOBannerLoader(request.getUnitId(required = false) ?: request.unitLabel)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader {
        // AUTOMATIC mode is used for interstitials, while rewarded requests use the same loader
        // class with REWARDED_VIDEO mode.
        return StartIOFullscreenLoader(StartAppAd.AdMode.AUTOMATIC,
            request.getUnitId(required = false) ?: request.unitLabel)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader {
        return StartIOFullscreenLoader(StartAppAd.AdMode.REWARDED_VIDEO,
            request.getUnitId(required = false) ?: request.unitLabel)
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader {
        return StartIONativeLoader(request.getUnitId(required = false) ?: request.unitLabel)
    }

}
