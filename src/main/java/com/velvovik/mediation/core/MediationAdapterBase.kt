/*
 * Base for adapters that settle their own init. There is no verification step: whatever initAds
 * does decides the outcome. An ad type the subclass does not override fails its request and
 * returns null instead of a loader.
 */
package com.velvovik.mediation.core

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdErrorCode

/**
 * Adapter base: the host sets [initRequest] and starts [initAds] through [initialize], then asks
 * for ads through the loadAd overloads.
 */
abstract class MediationAdapterBase {
    lateinit var initRequest: MediationInitAdRequest

    abstract fun getAdapterVersion(): String

    abstract fun getSDKVersion(): String

    abstract fun getMinSDKVersion(): String

    open fun getActivityClass(): Class<*>? = null

    abstract fun isInitialized(): Boolean

    abstract fun initAds(request: MediationInitAdRequest)

    /** The host's entry. */
    fun initialize(request: MediationInitAdRequest) {
        initRequest = request
        // The request is stored in initRequest before initAds receives it, so both hold the same
        // object.
        initAds(request)
    }

    open fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = notSupported(request)

    open fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = notSupported(request)

    open fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = notSupported(request)

    private fun notSupported(request: MediationAdRequest): MediationAdLoader? {
        // The network name is the class name minus Adapter, so FooAdapter fails with "Not
        // supported by Foo".
        request.onFailure(notSupportedError(javaClass.simpleName.removeSuffix("Adapter")))
        return null
    }
}

/**
 * Both adapter bases use this, and CONFIGURATION_ERROR marks an ad type the network does not
 * offer.
 */
internal fun notSupportedError(network: String) =
    AdError(AdErrorCode.CONFIGURATION_ERROR, "Not supported by $network")
