/*
 * Base class that a network adapter extends. initialize stores the init request, lets the subclass
 * read its settings and checks getVerifyError. On an error it fails the init at once, otherwise it
 * calls initMain, which has to call onInitialized later to settle the request. privacySettings and
 * contextService read through initRequest, so they need initialize first. An ad type the subclass
 * does not override fails its request with a configuration error and returns an empty loader.
 */
package com.velvovik.mediation

import android.util.Log
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.notSupportedError
import com.velvovik.sdk.AdErrorCode
import kotlin.reflect.KClass

/**
 * Adapter base: the host starts it through [initialize] and asks for ads through the agents
 * (initInterstitial, initRewarded, initBanner) or the loadAd overloads.
 */
abstract class MediationAdapter(network: String? = null) {
    /**
     * Defaults to the class name without the Adapter suffix, so a class FooAdapter gets Foo, and
     * this name tags log lines and not-supported errors.
     */
    val network: String = network ?: javaClass.simpleName.removeSuffix("Adapter")

    /** The host's settings for the adapter. */
    class Settings(val debugMode: Boolean = false, val demoAdMode: Boolean = false)

    var settings = Settings()
    var appID: String = ""
    /**
     * Only initialize sets it, so reading privacySettings or contextService before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initRequest: MediationInitAdRequest
    /**
     * True only after onInitialized(null), and a failed init leaves it false.
     */
    private var initialized = false

    val privacySettings: MediationPrivacy
        get() = initRequest.privacy
    val contextService: ContextService
        get() = initRequest.contextService

    abstract val adapterVersion: String
    abstract val networkClass: KClass<*>
    abstract val requiredVersion: String

    abstract fun supportBidding(): Int

    abstract fun getVersionAndVerify(): String

    abstract fun initMain()

    open val isInitialized: Boolean
        get() = initialized

    /** The host's entry: settings first, then verification, then the network's own init. */
    fun initialize(info: MediationInfo, request: MediationInitAdRequest) {
        initRequest = request
        // prepareSettings runs before getVerifyError, so the check sees the values it just read.
        prepareSettings(info)
        val error = getVerifyError()
        // A verify error settles the init as failed, and initMain never runs.
        if (error != null) return onInitialized(error)
        // Nothing here settles the request, so initMain has to reach onInitialized or the host
        // never hears a result.
        initMain()
    }

    open fun prepareSettings(info: MediationInfo) {}

    open fun getVerifyError(): String? = null

    /** Settles the init request: null is success, anything else the reason it failed. */
    fun onInitialized(error: String? = null) {
        // Each call overwrites the flag, so a success after a failure marks the adapter
        // initialized.
        initialized = error == null
        if (error == null) initRequest.onSuccess()
        else initRequest.onFailure(AdError(AdErrorCode.INTERNAL_ERROR, error))
    }

    fun isDemoAdMode(): Boolean = settings.demoAdMode

    fun warning(message: String) {
        Log.w(network, message)
    }

    open fun onDebugModeChanged(debug: Boolean) {}

    open fun onUserPrivacyChanged(privacy: MediationPrivacy) {}

    /**
     * The default null gives the host no interstitial agent from this network.
     */
    open fun initInterstitial(info: MediationInfo): MediationAgent? = null

    open fun initRewarded(info: MediationInfo): MediationAgent? = null

    /** No agent: the size is not supported by this network. */
    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent? = null

    open fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = notSupported(request)

    open fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = notSupported(request)

    open fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = notSupported(request)

    open fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = notSupported(request)

    private fun notSupported(request: MediationAdRequest): MediationAdLoader {
        request.onFailure(notSupportedError(network))
        // The request has already failed, so this loader's load does nothing.
        return object : MediationAdLoader {}
    }
}
