/*
 * Checks a Unity interstitial agent for placement video against the UnityAds stub, reading every
 * listener call back as a string from host.events. The first test traces a load started off the
 * main thread through show, click and reload. The others check how Unity load and show errors turn
 * into codes and messages, and which show failures are passed on at all.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import android.os.Looper
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.velvovik.adapters.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UInterstitialAgentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = TestHost(activity)
    private val agent = UInterstitialAgent("video").apply { listener = host }

    @Test
    fun loadsOnTheMainThreadThenShowsWithTheSameObjectId() {
        val worker = Thread { agent.load(host) }
        worker.start()
        worker.join()
        // Nothing is reported until the main looper runs, so the agent is expected to deliver its
        // load result on the main thread.
        assertEquals(listOf<String>(), host.events)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded"), host.events)
        assertSame(agent, host.ad)
        val objectId = UnityAds.lastLoadOptions!!.objectId!!

        // The stub's show reports start and COMPLETED at once, giving impression, reward and
        // dismissed. The click and the SKIPPED completion after it add clicked and a second
        // dismissed, but no reward.
        agent.showAd(activity)
        assertEquals(objectId, UnityAds.lastShowOptions!!.objectId)
        agent.onUnityAdsShowClick("video")
        agent.onUnityAdsShowComplete("video", UnityAdsShowCompletionState.SKIPPED)
        assertEquals(listOf("loaded", "impression", "reward", "dismissed", "clicked", "dismissed"), host.events)

        agent.load(host)
        // Show reuses the objectId of the last load, and each new load is expected to get a new
        // one.
        assertNotEquals(objectId, UnityAds.lastLoadOptions!!.objectId)
    }

    @Test
    fun loadErrorsMapToAdErrors() {
        agent.load(host)
        // Clearing drops whatever the load reported. NO_FILL and TIMEOUT lose their messages, and
        // INITIALIZE_FAILED gets the fixed text Not initialized.
        host.events.clear()
        agent.onUnityAdsFailedToLoad("video", UnityAdsLoadError.NO_FILL, "none")
        agent.onUnityAdsFailedToLoad("video", UnityAdsLoadError.INVALID_ARGUMENT, "bad id")
        agent.onUnityAdsFailedToLoad("video", UnityAdsLoadError.INITIALIZE_FAILED, "x")
        agent.onUnityAdsFailedToLoad("video", UnityAdsLoadError.TIMEOUT, "slow")
        agent.onUnityAdsFailedToLoad("video", UnityAdsLoadError.INTERNAL_ERROR, "boom")
        assertEquals(listOf("failed 3 null", "failed 10 bad id", "failed 0 Not initialized", "failed 8 null", "failed 0 boom"), host.events)
    }

    @Test
    fun onlyRealShowFailuresReachTheListener() {
        agent.onUnityAdsShowFailure("other", UnityAdsShowError.NO_CONNECTION, "offline")
        agent.onUnityAdsShowFailure("video", null, "offline")
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.NO_CONNECTION, null)
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.TIMEOUT, "slow")
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.INTERNAL_ERROR, "boom")
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.NOT_READY, "Show Invocation Timeout")
        assertEquals(listOf<String>(), host.events)
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.NO_CONNECTION, "offline")
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.NOT_READY, "not ready")
        UnityAds.lastShowOptions = null
        activity.finish()
        // A finishing activity is refused before UnityAds.show is reached, so the cleared options
        // stay null.
        agent.showAd(activity)
        assertEquals(null, UnityAds.lastShowOptions)
        assertEquals(listOf("show failed 0 offline", "show failed 0 not ready", "show failed 0 Target activity is finishing"), host.events)
    }
}
