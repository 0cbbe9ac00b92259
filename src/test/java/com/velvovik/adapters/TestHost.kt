/*
 * Every host role an adapter talks to in these tests is played by one object, so a test casts it
 * to whichever request type a call needs. Privacy answers come from mutable fields and ignore the
 * network name. Init, load, show and reward outcomes are appended to events as short strings,
 * which the tests compare as whole lists.
 */
package com.velvovik.adapters

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The mediation host's part in the tests: one object for its context, privacy, requests and
 * listener, recording what reaches it in [events].
 */
class TestHost(private val ui: Activity?) : ContextService, MediationPrivacy, MediationAdListener,
    MediationInitAdRequest, MediationBannerAdRequest, MediationInterstitialAdRequest,
    MediationRewardedAdRequest, MediationNativeAdRequest {
    /**
     * Entries are "initialized", "failed <code> <message>", "loaded", "impression", "clicked",
     * "dismissed", "show failed <code> <message>" and "reward". A null message prints as "null",
     * as in "failed 8 null".
     */
    val events = mutableListOf<String>()
    /**
     * The last loader passed to onSuccess(ad).
     */
    var ad: MediationAdLoader? = null
    /**
     * Backs getStrParameter; a name that is not in the map gives null.
     */
    var parameters = mapOf<String, String>()
    var consentString: String? = null
    var consentGDPR: Boolean? = null
    var appliesCCPA = false
    var outSaleCCPA: Boolean? = null
    var usPrivacy: String? = null
    /**
     * getUnitId ignores its required flag and returns this, null by default; the StartIO test then
     * sees the unit label used instead.
     */
    var requiredUnitId: String? = null

    /**
     * ui!! throws NullPointerException if the host was built with null, while activityOrNull and
     * requireUIContext hand the null back as is.
     */
    override val context: Context get() = ui!!
    override val activity: Activity get() = ui!!
    override val activityOrNull: Activity? get() = ui
    /**
     * The property and isAppliesCOPPA(network) read this one field, so setting it changes both
     * answers.
     */
    override var isAppliesCOPPA: Boolean? = null
    override var isOptOutSaleUS: Boolean? = null
    override fun getConsentString(network: String) = consentString
    override fun hasConsentGDPR(network: String) = consentGDPR
    override fun isAppliesCOPPA(network: String) = isAppliesCOPPA
    override fun isAppliesCCPA() = appliesCCPA
    override fun isOutSaleCCPA(network: String) = outSaleCCPA
    override fun getUSPrivacy(network: String) = usPrivacy

    /**
     * Empty by default; the Madex test sets it to check the ID-length rule.
     */
    override var appID = ""
    override val privacy: MediationPrivacy get() = this
    override val contextService: ContextService get() = this
    override var isDebugLogsEnabled = false
    override fun getStrParameter(name: String) = parameters[name]
    override fun onSuccess() { events += "initialized" }
    override fun onFailure(error: AdError) { events += "failed ${error.code} ${error.message}" }

    override var unitId = "unit"
    override var unitLabel = "label"
    /**
     * Defaults to a 320x50 banner, matching the 320x50 layout params from createAdLayout.
     */
    override var adSize = AdSize(320, 50)
    override var adSizeId = 0
    override fun getUnitId(required: Boolean) = requiredUnitId
    override fun requireUIContext() = ui
    override fun createAdLayout(): ViewGroup.LayoutParams = FrameLayout.LayoutParams(320, 50)
    /**
     * Keeps the loader so a test can reach it after the load, then records "loaded".
     */
    override fun onSuccess(ad: MediationAdLoader) { this.ad = ad; events += "loaded" }

    override fun requireUIContext(ad: MediationAdLoader) = ui
    override fun onAdImpression(ad: MediationAdLoader) { events += "impression" }
    override fun onAdClicked(ad: MediationAdLoader) { events += "clicked" }
    override fun onAdDismissed(ad: MediationAdLoader) { events += "dismissed" }
    override fun onAdFailedToShow(ad: MediationAdLoader, error: AdError) { events += "show failed ${error.code} ${error.message}" }
    override fun onUserEarnedReward(ad: MediationAdLoader) { events += "reward" }
}
