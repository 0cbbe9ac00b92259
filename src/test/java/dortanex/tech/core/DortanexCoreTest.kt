/*
 * Runs DortanexCore and the singleton WaterfallManager with the DortanexAdapter stub
 * (dortanex_core), whose loads succeed, and ApplovinAdapter, whose loads fail. A dynamic proxy
 * serves as every listener and logs each callback into events, so each test checks one ordered
 * list. Since the manager and ApplovinAdapter's static fields outlive a test, @Before sets the
 * flag back and reinitializes the core each time.
 */
package dortanex.tech.core

import android.app.Activity
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import dortanex.tech.adapters.applovin.ApplovinAdapter
import dortanex.tech.core.mediation.MediationConfig.AdapterInfo
import dortanex.tech.core.mediation.MediationConfig.AdaptersInfo
import dortanex.tech.core.mediation.WaterfallManager
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity
import dortanex.tech.unfiled.AdException
import dortanex.tech.unfiled.AdapterInitializationListener
import dortanex.tech.unfiled.utils.SdkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class DortanexCoreTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = WaterfallManager.getInstance()
    private val events = mutableListOf<String>()
    /**
     * Only a second argument is read, as an AdException, and its JSON is appended; callbacks with
     * fewer arguments are logged by name alone.
     */
    private val listener = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(BannerListener::class.java, InterstitialListener::class.java, RewardedListener::class.java, InitializationListener::class.java)
    ) { _, method, args ->
        events += method.name + ((args?.getOrNull(1) as AdException?)?.let { " " + it.toJSONString() } ?: "")
        null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun initialize() {
        ApplovinAdapter.initialized = true
        DortanexCore.initialize("app", listener as InitializationListener)
        assertEquals(listOf("onInitializeSuccess"), events)
        events.clear()
    }

    @Test
    fun registryChecksVersionsAndSharesOneInitialization() {
        fun install(info: AdapterInfo?): List<String> {
            manager.initAdapters(AdaptersInfo(if (info == null) mapOf() else mapOf(ApplovinAdapter::class.java.name to info)))
            return manager.adapters.map { it.shortName }
        }
        // With the adapter at 2.0.0, bounds (2.1, 3.0) drop it while (1.9.9, 2.0.1) and (2.0, 2.0)
        // keep it, so 2.0 matches 2.0.0. dortanex_core stays first in all four cases.
        assertEquals(listOf("dortanex_core", "applovin"), install(null))
        assertEquals(listOf("dortanex_core"), install(AdapterInfo("2.1", "3.0")))
        assertEquals(listOf("dortanex_core", "applovin"), install(AdapterInfo("1.9.9", "2.0.1")))
        assertEquals(listOf("dortanex_core", "applovin"), install(AdapterInfo("2.0", "2.0")))

        val init = object : AdapterInitializationListener {
            override fun onInitializationFinished() { events += "finished" }
            override fun onInitializationFailed(error: AdException) { events += "failed ${error.code}" }
        }
        val parameters = DortanexCore.getInitializationParameters()
        // Position 5 lies past both entries of manager.adapters and is expected to fail with code
        // 10 at once. Position 1 reaches ApplovinAdapter, which only stores its listener, so
        // nothing is logged until pendingInit is called.
        manager.initAdapter(activity, parameters, 5, init)
        ApplovinAdapter.initialized = false
        manager.initAdapter(activity, parameters, 1, init)
        manager.initAdapter(activity, parameters, 1, init)
        assertEquals(listOf("failed 10"), events)
        // Two pending calls and two failure reports are expected to yield exactly two failed 3
        // events.
        ApplovinAdapter.pendingInit!!.onInitializationFailed(AdException(3, "down"))
        ApplovinAdapter.pendingInit!!.onInitializationFailed(AdException(3, "down"))
        assertEquals(listOf("failed 10", "failed 3", "failed 3"), events)
        manager.initAdapter(activity, parameters, 1, init)
        ApplovinAdapter.pendingInit!!.onInitializationFinished()
        ApplovinAdapter.initialized = true
        manager.initAdapter(activity, parameters, 1, init)
        // The retry finished through pendingInit and the call made once initialized is true add
        // two finished events.
        assertEquals(listOf("failed 10", "failed 3", "failed 3", "finished", "finished"), events)
    }

    @Test
    fun bannerLoadsIntoItsContainerShowsAndCloses() {
        // 150 percent is expected as scaleX 1.5 on the container that getBannerView returns.
        DortanexCore.setCustomParams("BANNER_SCALE_PERCENT", 150)
        DortanexCore.setBannerListener(listener as BannerListener)
        DortanexCore.loadAd(activity, 2, "b1")
        // Idling lets work posted to the main looper run before each check.
        idle()
        val container = DortanexCore.getBannerView("b1") as BannerView
        assertEquals(1.5f, container.scaleX)
        assertEquals(1, container.childCount)

        DortanexCore.showAd(activity, 2, "b1")
        idle()
        assertEquals(activity.findViewById(android.R.id.content), container.parent)
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (container.layoutParams as FrameLayout.LayoutParams).gravity)

        // Destroying detaches and forgets the container; the adapter's destroy report arrives as
        // onBannerClosed.
        DortanexCore.destroyAd(2, "b1")
        idle()
        assertNull(container.parent)
        assertNull(DortanexCore.getBannerView("b1"))
        assertEquals(listOf("onBannerLoaded", "onBannerShown", "onBannerImpression", "onBannerClosed"), events)
    }

    @Test
    fun rewardedLoadsShowsInItsActivityAndRewards() {
        DortanexCore.setRewardedListener(listener as RewardedListener)
        DortanexCore.loadAd(activity, 3, "r1")
        assertTrue(DortanexCore.isAdLoaded(3, "r1"))
        DortanexCore.showAd(activity, 3, "r1")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(InterstitialAdActivity::class.java.name, intent.component!!.className)
        // Building the started activity runs its onCreate, which reports the ad shown, and
        // finishing it reports completion and close. The core is expected to turn these into the
        // listed rewarded events and drop the loaded state.
        Robolectric.buildActivity(InterstitialAdActivity::class.java, intent).setup().get().finish()
        assertFalse(DortanexCore.isAdLoaded(3, "r1"))
        assertEquals(listOf("onRewardedLoaded", "onRewardedShown", "onRewardedVideoStarted", "onRewardedVideoCompleted", "onUserRewarded", "onRewardedClosed"), events)
    }

    @Test
    fun waterfallFallsThroughAndFailsWhenNoAdapterIsLeft() {
        // Putting applovin first makes its no-fill come first. The interstitial still loads from
        // dortanex_core, and that failure is not logged.
        manager.adapters.add(0, manager.adapters.removeAt(1))
        DortanexCore.setInterstitialListener(listener as InterstitialListener)
        DortanexCore.loadAd(activity, 1, "i1")
        assertTrue(DortanexCore.isAdLoaded(1, "i1"))

        // With no adapters the banner fails with code 4 and cause BannerWaterfall, and showing an
        // unloaded placement adds no event.
        manager.adapters.clear()
        DortanexCore.setBannerListener(listener as BannerListener)
        DortanexCore.loadAd(activity, 2, "b2")
        DortanexCore.showAd(activity, 1, "none")
        assertEquals(listOf("onInterstitialLoaded", """onBannerLoadFailed {"code":4,"message":"No adapter loaded the banner","caused":"BannerWaterfall"}"""), events)
    }

    @Test
    fun versionsCompareAsDottedNumbers() {
        assertTrue(SdkUtils.isNewVersionAvailable("1.10", "1.9"))
        assertTrue(SdkUtils.isNewVersionAvailable("1.7.7.1", "1.7.7"))
        assertFalse(SdkUtils.isNewVersionAvailable("0.4.0", "0.4.0-beta2"))
        assertTrue(SdkUtils.isDeprecatedVersion("2.0", "1.99"))
        assertFalse(SdkUtils.isDeprecatedVersion(null, "1.0"))
    }
}
