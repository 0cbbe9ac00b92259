/*
 * Bridges the mediation framework to DortanexCore. initAds checks the app ID and privacy flags, sets
 * custom SDK parameters, and starts initialization with this object as the listener; the init
 * callbacks then complete the pending initRequest. Each loadAd overload needs a UI context and a
 * positive DortanexCore.canLoadAd. It then registers a new ad object as the SDK listener for that ad
 * type, starts the load, and returns the object, which receives the later load and show events.
 */
package com.velvovik.adapters

import com.velvovik.adapters.madex.MadexBannerAd
import com.velvovik.adapters.madex.MadexScreenAd
import com.velvovik.adapters.madex.reportError
import com.velvovik.adapters.madex.toAdError
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdErrorCode
import com.cleversolutions.ads.AdError
import dortanex.tech.core.InitializationListener
import dortanex.tech.core.DortanexCore
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity
import dortanex.tech.unfiled.AdException

class MadexAdapter : MediationAdapterBase(), InitializationListener {

    override fun getAdapterVersion(): String = "1.7.7.1"

    override fun getSDKVersion(): String = DortanexCore.getSdkVersion()

    override fun getMinSDKVersion(): String = "1.7.7"

    override fun getActivityClass(): Class<*>? {
        return InterstitialAdActivity::class.java
    }

    override fun isInitialized(): Boolean = DortanexCore.isInitialized()

    override fun initAds(request: MediationInitAdRequest) {
        val appID = request.appID.ifEmpty { "00000000-0000-0000-0000-000000000000" }
        // The SDK app ID must be exactly 36 characters. A 35- or 37-character ID fails at once
        // with CONFIGURATION_ERROR, and the SDK is never initialized.
        if (appID.length != 36) {
            return request.onFailure(AdError(AdErrorCode.CONFIGURATION_ERROR, "Publisher ID has invalid size"))
        }
        request.privacy.apply {
            // These flags are nullable, so only an explicit true blocks initialization; null
            // counts as unrestricted.
            if (isAppliesCOPPA == true || isOptOutSaleUS == true) {
                return request.onFailure(AdError(2, "Madex Ads does not provide monetization under the COPPA or CCPA restrictions."))
            }
        }
        DortanexCore.enableDebug(request.isDebugLogsEnabled)

        // Missing server parameters fall back to fixed values. All custom params are set before
        // initialize, so they are in place when the SDK starts.
        val url = request.getStrParameter("endpoint") ?: "https://madex.world"
        val cabinet = request.getStrParameter("cabinet") ?: "Madex"

        DortanexCore.setCustomParams("PUBLISHER_URL", url)
        DortanexCore.setCustomParams("CABINET", cabinet)
        DortanexCore.setCustomParams("LOCALE", "en")

        DortanexCore.initialize(appID, this)
    }

    override fun onInitializeSuccess() {
        initRequest.onSuccess()
    }

    override fun onInitializeFailed(error: AdException?) {
        initRequest.reportError(error)
        val errorMessage = error?.message
        // A host-lookup failure is reported with code 2 instead of going through toAdError; every
        // other failure uses that mapping.
        if (errorMessage != null && errorMessage.contains("No address associated with hostname")) {
            initRequest.onFailure(AdError(2, errorMessage))
        } else {
            initRequest.onFailure(error.toAdError())
        }
    }

    // Madex ad types: 1 interstitial, 2 banner, 3 rewarded
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Only sizes of at least 320x50 are loaded here. A 300x250 request fails the width test
        // and goes to the base implementation.
        if (request.adSize.height >= 50 && request.adSize.width >= 320) {
            val activity = request.requireUIContext() ?: return null
            if (DortanexCore.canLoadAd(2, request.unitId)) {
                val ad = MadexBannerAd(request)
                // The ad is registered as the banner listener before loadAd so the load callbacks
                // reach it. The ad itself ignores events for other unit IDs.
                DortanexCore.setBannerListener(ad)
                DortanexCore.loadAd(activity, 2, request.unitId)
                return ad
            } else {
                // A rejected load is failed on the request directly and returns null, because no
                // ad object exists to report it.
                request.onFailure(AdError(AdErrorCode.INTERNAL_ERROR, "Load rejected"))
            }
            return null
        }
        return super.loadAd(request)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        val activity = request.requireUIContext() ?: return null
        if (DortanexCore.canLoadAd(1, request.unitId)) {
            val ad = MadexScreenAd(request, 1)
            DortanexCore.setInterstitialListener(ad)
            DortanexCore.loadAd(activity, 1, request.unitId)
            return ad
        } else {
            request.onFailure(AdError(AdErrorCode.INTERNAL_ERROR, "Load rejected"))
        }
        return null
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        val activity = request.requireUIContext() ?: return null
        if (DortanexCore.canLoadAd(3, request.unitId)) {
            // Rewarded uses the same class as interstitial, with type 3, so show and destroy
            // address the rewarded slot.
            val ad = MadexScreenAd(request, 3)
            DortanexCore.setRewardedListener(ad)
            DortanexCore.loadAd(activity, 3, request.unitId)
            return ad
        } else {
            request.onFailure(AdError(AdErrorCode.INTERNAL_ERROR, "Load rejected"))
        }
        return null
    }
}
