/*
 * Tests StartIOAdapter; the StartApp SDK records its calls as text in StartAppSDK.log, and the
 * extras are read back from the "startapp_extras" shared preferences. Initialization is checked
 * for an empty app ID, targeting, test mode, a repeated call and the privacy extras. Loads are
 * checked for the ad mode, the unit ID fallback and an unsupported banner size.
 */
package com.velvovik.adapters

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.adsbase.StartAppSDK
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartIOAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = TestHost(activity)
    private val adapter = StartIOAdapter()
    /**
     * A getter, so each read returns the preferences as they are now, including writes the adapter
     * made since the test began.
     */
    private val extras get() = activity.getSharedPreferences("startapp_extras", Context.MODE_PRIVATE).all

    private fun info(appId: String) = MediationInfo(JSONObject().put("appId", appId))

    @Test
    fun initializationVerifiesTheAppIdAndHandsTheSdkItsSettings() {
        StartAppSDK.log.clear()
        adapter.initialize(info(""), host)
        assertEquals(listOf("failed 0 App Id is empty"), host.events)
        // The empty-ID failure comes before any SDK call, so nothing is logged.
        assertEquals(listOf<String>(), StartAppSDK.log)

        // Targeting age 0 is expected to reach the SDK as null, and gender 2 as FEMALE.
        CAS.targetingOptions.age = 0
        CAS.targetingOptions.gender = 2
        host.consentGDPR = true
        host.outSaleCCPA = false
        host.isAppliesCOPPA = true
        adapter.settings = MediationAdapter.Settings(demoAdMode = true)
        adapter.initialize(info("app-1"), host)
        adapter.initialize(info("app-2"), host)
        // Index 1, because events[0] still holds the empty-ID failure from the first call.
        assertEquals("initialized", host.events[1])
        assertEquals(listOf("mediation CAS 0.4.0-beta2", "init app-1 age null gender FEMALE", "test ads true"), StartAppSDK.log.take(3))
        // The fifth log entry comes from the second initialize, which still sends app-1, not
        // app-2.
        assertEquals("init app-1 age null gender FEMALE", StartAppSDK.log[4])
        // GDPR consent true is stored as medPas, the CCPA opt-out false as medCCPA, and COPPA true
        // as medAgeRestrict.
        assertEquals(mapOf("medPas" to true, "medCCPA" to false, "medAgeRestrict" to true), extras)
    }

    @Test
    fun rewardedLoadsAndShowsAsRewardedVideo() {
        // getUnitId returns this value, so the rewarded load is expected to use "tag" with the
        // REWARDED_VIDEO mode.
        host.requiredUnitId = "tag"
        val loader = adapter.loadAd(host as MediationRewardedAdRequest)
        loader.load(host)
        (loader as MediationSingleAdBase).listener = host
        (loader as MediationScreenAd).showScreen(host)
        assertEquals("load REWARDED_VIDEO tag", StartAppSDK.log.last())
        assertEquals(listOf("loaded", "impression", "reward", "dismissed"), host.events)
    }

    @Test
    fun unitIdFallsBackToTheLabelSizeThreeIsNotSupportedAndUnknownPrivacyWritesNothing() {
        // With no required unit ID, the interstitial falls back to the unit label and loads in
        // AUTOMATIC mode.
        adapter.loadAd(host as MediationInterstitialAdRequest).load(host)
        assertEquals("load AUTOMATIC label", StartAppSDK.log.last())

        // A size ID of 3 makes the banner request fail with code 10.
        host.adSizeId = 3
        adapter.loadAd(host as MediationBannerAdRequest)
        assertEquals("failed 10 Not supported by StartIO", host.events.last())

        // A fresh host leaves GDPR consent, the CCPA opt-out and COPPA null, and with all of them
        // unknown no extras are written.
        adapter.initialize(info("app"), host)
        assertEquals(mapOf<String, Any>(), extras)
    }
}
