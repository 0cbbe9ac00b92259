/*
 * Tests MadexAdapter together with the waterfall classes it works through: DortanexCore,
 * WaterfallManager and the ad listeners. Initialization is checked for the ID length, the privacy
 * refusal and the custom params handed to the core. The banner and rewarded tests idle the main
 * looper and run the started ad activity to get the full event sequence. The last test maps
 * AdException codes to AdError and checks the loads the adapter refuses. initialized() clears the
 * host's events so each test sees only its own.
 */
package com.velvovik.adapters

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.madex.toAdError
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import dortanex.tech.adapters.applovin.ApplovinAdapter
import dortanex.tech.core.AdPayload
import dortanex.tech.core.DortanexCore
import dortanex.tech.core.RewardedListener
import dortanex.tech.core.mediation.WaterfallManager
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity
import dortanex.tech.unfiled.AdException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MadexAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = TestHost(activity)
    private val adapter = MadexAdapter()

    private fun initialized() = adapter.initialize(host).also { host.events.clear() }

    @Test
    fun initializationChecksTheIdAndPrivacyThenStartsTheSdk() {
        // A 35-character ID fails the size check with code 10. An empty ID passes it, but COPPA
        // then refuses with code 2. Clearing COPPA lets the third call initialize.
        host.appID = "x".repeat(35)
        adapter.initialize(host)
        host.appID = ""
        host.isAppliesCOPPA = true
        adapter.initialize(host)
        host.isAppliesCOPPA = null
        // The endpoint parameter is expected in the core's custom params as PUBLISHER_URL, next to
        // CABINET set to "Madex".
        host.parameters = mapOf("endpoint" to "http://localhost:8080")
        adapter.initialize(host)
        assertEquals(listOf(
            "failed 10 Publisher ID has invalid size",
            "failed 2 Madex Ads does not provide monetization under the COPPA or CCPA restrictions.",
            "initialized"), host.events)
        assertEquals("http://localhost:8080", DortanexCore.getCustomParams()["PUBLISHER_URL"])
        assertEquals("Madex", DortanexCore.getCustomParams()["CABINET"])
        assertEquals("00000000-0000-0000-0000-000000000000", DortanexCore.getInitializationParameters().appId)
    }

    @Test
    fun bannerLoadsAndShowsWhenItsViewIsAttached() {
        initialized()
        val ad = adapter.loadAd(host as MediationBannerAdRequest) as MediationBannerAd
        shadowOf(Looper.getMainLooper()).idle()
        (ad as MediationSingleAdBase).listener = host
        val view = ad.createView(host, host)
        FrameLayout(activity).also { activity.setContentView(it) }.addView(view)
        // The impression is expected only after the view is attached to the activity's layout and
        // the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "impression"), host.events)
    }

    @Test
    fun rewardedLoadsShowsRewardsAndIsDismissed() {
        initialized()
        val ad = adapter.loadAd(host as MediationRewardedAdRequest) as MediationScreenAd
        (ad as MediationSingleAdBase).listener = host
        (ad as RewardedListener).onRewardedShown(AdPayload("other"))
        // The ad screen is the InterstitialAdActivity this show starts; building it from the
        // captured intent and finishing it runs the show through to its close.
        ad.showScreen(host)
        val intent = shadowOf(activity).nextStartedActivity
        Robolectric.buildActivity(InterstitialAdActivity::class.java, intent).setup().get().finish()
        // A second show after the close reaches the host as a show failure with code 1 and no
        // message.
        ad.showScreen(host)
        assertEquals(listOf("loaded", "impression", "reward", "dismissed", "show failed 1 null"), host.events)
    }

    @Test
    fun errorsMapToAdErrorsAndRejectedLoadsFail() {
        // Codes 3 and 4 map to no connection and no fill. Codes 7 and 10 swap to 10 and 7 and keep
        // the message. Other codes, such as 5, become code 0 with the message. A null exception
        // gives code 0.
        assertEquals(AdError(0), null.toAdError())
        assertEquals(AdError.NO_CONNECTION, AdException(3, "a").toAdError())
        assertEquals(AdError.NO_FILL, AdException(4, "a").toAdError())
        assertEquals(AdError(10, "b"), AdException(7, "b").toAdError())
        assertEquals(AdError(7, "c"), AdException(10, "c").toAdError())
        assertEquals(AdError(0, "d"), AdException(5, "d").toAdError())
        initialized()
        // The host is expected to see the first failure as code 2 with its message and the second
        // as code 8 with none, so the AdException code is not passed through unchanged.
        adapter.onInitializeFailed(AdException(5, "Unable to resolve host: No address associated with hostname"))
        adapter.onInitializeFailed(AdException(3, "timeout"))
        // A medium rectangle banner is refused with code 10.
        host.adSize = AdSize.MEDIUM_RECTANGLE
        adapter.loadAd(host as MediationBannerAdRequest)

        // The second registered adapter is moved to the front and Applovin is marked uninitialized
        // before the interstitial loads. The two loads then add just one event between them, the
        // code 0 "Load rejected" failure.
        val adapters = WaterfallManager.getInstance().adapters
        adapters.add(0, adapters.removeAt(1))
        ApplovinAdapter.initialized = false
        adapter.loadAd(host as MediationInterstitialAdRequest)
        adapter.loadAd(host as MediationInterstitialAdRequest)
        assertEquals(listOf(
            "failed 2 Unable to resolve host: No address associated with hostname",
            "failed 8 null",
            "failed 10 Not supported by Madex",
            "failed 0 Load rejected"), host.events)
    }
}
