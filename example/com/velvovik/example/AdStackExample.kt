/*
 * Runs the Madex, LoopMe and StartIO adapters through the calls a mediation host makes. Each step
 * uses a fresh TestHost as its request, init request and listener, so each printed event list
 * covers that step alone. A listener is set before anything is shown. The main looper is idled
 * after the banner loads and after it is attached, so work posted there runs before the events are
 * printed. The run ends by opening a feedback panel and reading back two of its texts.
 */
package com.velvovik.example

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.talmevex.adsdk.R
import com.talmevex.adsdk.api.core.info.FeedbackInfo
import com.talmevex.adsdk.inner.feedback.FeedbackPanel
import com.velvovik.adapters.LoopMeAdapter
import com.velvovik.adapters.MadexAdapter
import com.velvovik.adapters.StartIOAdapter
import com.velvovik.adapters.TestHost
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's example: plays the mediation host (on the stand-in networks in stubs/) and an app
 * showing the feedback panel, under Robolectric, and prints what happens. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AdStackExample {
    /**
     * One set-up Activity is the UI context of every host and the window the banner is attached
     * to.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs the tasks queued on the main looper, so work posted there during a step finishes before
     * the next step reads events.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun print(step: String, host: TestHost) = println("$step: ${host.events}")

    @Test
    fun run() {
        val madex = MadexAdapter()
        val host = TestHost(activity)
        madex.initialize(host)
        print("Madex init", host)

        val interstitial = TestHost(activity)
        // The cast picks the interstitial overload of loadAd, and the result is then used as a
        // full-screen ad.
        val screenAd = madex.loadAd(interstitial as MediationInterstitialAdRequest) as MediationScreenAd
        (screenAd as MediationSingleAdBase).listener = interstitial
        screenAd.showScreen(interstitial)
        // Starts the interstitial activity from the intent the show started, then finishes it so
        // the close event happens too.
        Robolectric.buildActivity(InterstitialAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get().finish()
        print("Madex interstitial (load, show, close)", interstitial)

        val banner = TestHost(activity).apply { unitId = "banner" }
        val bannerAd = madex.loadAd(banner as MediationBannerAdRequest) as MediationBannerAd
        idle()
        (bannerAd as MediationSingleAdBase).listener = banner
        // The host serves as both request and listener here, and the FrameLayout set as content
        // puts the banner view in the activity's window.
        FrameLayout(activity).also { activity.setContentView(it) }.addView(bannerAd.createView(banner, banner))
        idle()
        print("Madex banner (load, attach)", banner)

        val loopMe = TestHost(activity)
        val loopMeAdapter = LoopMeAdapter()
        // An adapter gets its network settings as JSON, and only the Id key is set here.
        val loopMeInfo = MediationInfo(JSONObject().put("Id", "loopme-key"))
        loopMeAdapter.initialize(loopMeInfo, loopMe)
        // Here load hands the interstitial agent this host as the request it serves.
        loopMeAdapter.initInterstitial(loopMeInfo).load(loopMe)
        print("LoopMe (init, interstitial load)", loopMe)

        val startIO = TestHost(activity).apply { requiredUnitId = "startio-tag" }
        val startIOAdapter = StartIOAdapter()
        startIOAdapter.initialize(MediationInfo(JSONObject().put("appId", "startio-app")), startIO)
        // The loader that loadAd returns is given this host as its request through load.
        startIOAdapter.loadAd(startIO as MediationBannerAdRequest).load(startIO)
        print("StartIO (init, banner load)", startIO)

        FeedbackPanel(FrameLayout(activity), FeedbackInfo("Madex interstitial ad", "ad-123")).show()
        // Reads the dialog that FeedbackPanel.show opened, and each !! lookup throws if its text
        // view is not in the dialog.
        val dialog = ShadowDialog.getLatestDialog()
        println("Feedback panel: " + dialog.findViewById<TextView>(R.id.inter_option_tv_ad_info)!!.text +
            " | " + dialog.findViewById<TextView>(R.id.inter_option_text_copy_ru_ad_marker)!!.text)
    }
}
