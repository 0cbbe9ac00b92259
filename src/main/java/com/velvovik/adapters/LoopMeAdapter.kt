/*
 * Connects the LoopMe SDK to the mediation framework. initMain applies the current debug mode and
 * then passes the adapter to CASHandler.main as a Runnable. Its run method builds a LoopMe
 * configuration from the privacy settings and starts SDK initialization with this adapter as the
 * listener. Both the success and the failure callback report through onInitialized, and a failure
 * also passes a message. Each ad format gets an agent built from a unit id read from the mediation
 * settings.
 */
package com.velvovik.adapters

import com.velvovik.adapters.loopme.LoopMeBannerAgent
import com.velvovik.adapters.loopme.LoopMeFullscreenAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.loopme.Constants
import com.loopme.LoopMeInterstitial
import com.loopme.LoopMeSdk
import com.loopme.gdpr.GdprChecker
import kotlin.reflect.KClass

class LoopMeAdapter : MediationAdapter("HyprMX"), LoopMeSdk.LoopMeSdkListener, Runnable {

    override val adapterVersion: String
        get() = "0.4.0-beta2"

    override fun supportBidding(): Int = 8199

    override val networkClass: KClass<*> = LoopMeInterstitial::class

    override val requiredVersion: String = "9.0.5"

    override fun getVersionAndVerify(): String {
        return LoopMeSdk.getVersion()
    }

    /**
     * The debug flag is set before initialization is scheduled, so the SDK starts with the current
     * mode.
     */
    override fun initMain() {
        onDebugModeChanged(settings.debugMode)
        CASHandler.main(this)
    }

    override val isInitialized: Boolean
        get() = LoopMeSdk.isInitialized()

    override fun run() {
        val configuration = LoopMeSdk.Configuration()
        // A consent string takes precedence over the boolean GDPR consent. If neither is known, no
        // publisher consent is set at all.
        val consentString = privacySettings.getConsentString("LoopMe")
        if (consentString != null) {
            configuration.setPublisherConsent(GdprChecker.PublisherConsent(consentString))
        } else {
            val hasConsent = privacySettings.hasConsentGDPR("LoopMe")
            if (hasConsent != null) {
                configuration.setPublisherConsent(GdprChecker.PublisherConsent(hasConsent))
            }
        }
        // COPPA is enabled only when the value is exactly true; both null and false disable it.
        configuration.setCoppa(privacySettings.isAppliesCOPPA("LoopMe") == true)
        // The US privacy string is passed only when CCPA applies; otherwise the configuration
        // keeps its default.
        if (privacySettings.isAppliesCCPA()) {
            configuration.setUsPrivacy(privacySettings.getUSPrivacy("LoopMe"))
        }

        // The result arrives later through onSdkInitializationSuccess or onSdkInitializationFail,
        // not as a return value.
        LoopMeSdk.initialize(contextService.activity, configuration, this)
    }

    override fun onDebugModeChanged(debug: Boolean) {
        Constants.sDebugMode = debug
    }

    override fun onSdkInitializationSuccess() {
        onInitialized()
    }

    override fun onSdkInitializationFail(code: Int, message: String?) {
        // For example, message "timeout" with code 2 gives "timeout Code: 2". A null message is
        // concatenated as "null".
        onInitialized(message + " Code: $code")
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        // Interstitial and rewarded ads share the fullscreen agent class; they differ only in
        // which settings accessor reads the "Id" key.
        return LoopMeFullscreenAgent(info.readSettings().interId("Id"))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return LoopMeFullscreenAgent(info.readSettings().rewardId("Id"))
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent? {
        // Banners shorter than 50 are not handled here and go to the base class implementation.
        if (size.height < 50) return super.initBanner(info, size)
        val settings = info.readSettings()
        // A medium rectangle reads the "IdMREC" key, while every other size of height 50 or more
        // reads "Id".
        val unitId = settings.bannerId(
            if (size == AdSize.MEDIUM_RECTANGLE) "IdMREC" else "Id")
        return LoopMeBannerAgent(unitId)
    }

}
