/*
 * Gives DortanexCoreTest an adapter it steers through static state: isInitialized and
 * getAdapterVersion read companion fields, and initialize only keeps its listener. Banner loads
 * fail through their listener argument and interstitial loads through the inherited tracker, both
 * with code 4.
 */
package dortanex.tech.adapters.applovin

import android.app.Activity
import dortanex.tech.unfiled.AdException
import dortanex.tech.unfiled.AdapterInitializationListener
import dortanex.tech.unfiled.AdapterInitializationParameters
import dortanex.tech.unfiled.AdapterParameters
import dortanex.tech.unfiled.BannerAdapterListener
import dortanex.tech.unfiled.UnfiledMediationAdapter

/**
 * A test network at a class name the registry lists: the test sets its version, finishes its
 * initialization, and every load of it fails.
 */
class ApplovinAdapter : UnfiledMediationAdapter() {
    companion object {
        var version = "2.0.0"
        var initialized = false
        var pendingInit: AdapterInitializationListener? = null
    }

    override fun getShortName() = "applovin"
    override fun getAdapterVersion() = version
    override fun isInitialized() = initialized
    override fun initialize(activity: Activity?, parameters: AdapterInitializationParameters?, listener: AdapterInitializationListener) {
        // The listener is never called here; the test finishes or fails initialization itself
        // through pendingInit.
        pendingInit = listener
    }
    override fun loadBanner(activity: Activity?, parameters: AdapterParameters?, listener: BannerAdapterListener) =
        listener.onAdLoadFailed(AdException(4, "no fill"))
    override fun showBanner() {}
    override fun destroyBanner() {}
    override fun loadInterstitial(activity: Activity?, parameters: AdapterParameters?) = tracker.onAdLoadFailed(AdException(4, "no fill"))
    override fun showInterstitial(activity: Activity?) {}
}
