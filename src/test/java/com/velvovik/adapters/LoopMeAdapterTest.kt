/*
 * Tests LoopMeAdapter with the LoopMe SDK's last configuration and debug flag read back after each
 * call, and with TestHost supplying privacy values and recording callbacks. Initialization runs
 * three times with changed privacy inputs to check how consent, COPPA and US privacy reach the
 * configuration. Placements are then checked against the two IDs in the MediationInfo JSON.
 */
package com.velvovik.adapters

import android.app.Activity
import com.cleversolutions.ads.AdSize
import com.loopme.Constants
import com.loopme.LoopMeSdk
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoopMeAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = TestHost(activity)
    private val adapter = LoopMeAdapter()
    /**
     * "Id" is the placement for interstitials and ordinary banners; "IdMREC" is the placement for
     * medium rectangles.
     */
    private val info = MediationInfo(JSONObject("""{"Id":"key","IdMREC":"mrec"}"""))

    @Test
    fun initializationHandsPrivacyToTheSdkAndReportsItsResult() {
        host.consentString = "CONSENT"
        host.consentGDPR = false
        host.isAppliesCOPPA = true
        host.appliesCCPA = true
        host.usPrivacy = "1YNN"
        // debugMode in the settings is expected to turn on Constants.sDebugMode.
        adapter.settings = MediationAdapter.Settings(debugMode = true)
        adapter.initialize(info, host)
        val configuration = LoopMeSdk.getLastConfiguration()
        assertTrue(Constants.sDebugMode)
        assertEquals("CONSENT", configuration.publisherConsent.consentString)
        assertTrue(configuration.coppa)
        assertEquals("1YNN", configuration.usPrivacy)
        assertEquals(listOf("initialized"), host.events)
        assertTrue(adapter.isInitialized)

        // Second pass: a false GDPR consent still reaches the configuration with no consent
        // string. A null COPPA reads as false. With CCPA not applying, usPrivacy is null even
        // though the host still returns "1YNN".
        host.consentString = null
        host.isAppliesCOPPA = null
        host.appliesCCPA = false
        adapter.initialize(info, host)
        val second = LoopMeSdk.getLastConfiguration()
        assertEquals(false, second.publisherConsent.consent)
        assertEquals(false, second.coppa)
        assertNull(second.usPrivacy)

        // With the GDPR answer also null, no publisher consent object is set at all.
        host.consentGDPR = null
        adapter.initialize(info, host)
        assertNull(LoopMeSdk.getLastConfiguration().publisherConsent)

        // The SDK's failure code does not become the error code: (5, "Bad key") reaches the host
        // as code 0 with "Code: 5" appended to the message.
        adapter.onSdkInitializationFail(5, "Bad key")
        assertEquals("failed 0 Bad key Code: 5", host.events.last())
    }

    @Test
    fun interstitialLoadsAndShows() {
        val agent = adapter.initInterstitial(info)
        assertEquals("key", agent.placementId)
        agent.listener = host
        agent.load(host)
        agent.showAd(activity)
        // A single showAd is expected to produce impression, reward and dismissed after loaded, in
        // that order.
        assertEquals(listOf("loaded", "impression", "reward", "dismissed"), host.events)
    }

    @Test
    fun bannerIdFollowsTheSizeAndLowBannersAreNotSupported() {
        assertEquals("mrec", adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE)!!.placementId)
        // A 320x50 banner uses the "Id" placement and produces a view; one pixel less in height,
        // 320x49, gets no banner at all.
        val banner = adapter.initBanner(info, AdSize(320, 50))!!
        assertEquals("key", banner.placementId)
        banner.load(host)
        assertEquals(listOf("loaded"), host.events)
        assertNotNull(banner.view)
        assertNull(adapter.initBanner(info, AdSize(320, 49)))
    }
}
