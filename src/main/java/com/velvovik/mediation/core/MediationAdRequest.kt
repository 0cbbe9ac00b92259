package com.velvovik.mediation.core

import android.app.Activity
import android.view.ViewGroup
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationPrivacy

/**
 * The mediation host's request for one ad; the adapter settles it once with the ad or an error.
 */
interface MediationAdRequest : DebugUnit {
    val unitId: String
    val unitLabel: String

    /** The unit id, or null when it is not required and the host has none. */
    fun getUnitId(required: Boolean): String?

    /** The activity to load on; when there is none the host fails the request and gives null. */
    fun requireUIContext(): Activity?

    fun onSuccess(ad: MediationAdLoader)

    fun onFailure(error: AdError)
}

interface MediationBannerAdRequest : MediationAdRequest {
    val adSize: AdSize
    val adSizeId: Int

    fun createAdLayout(): ViewGroup.LayoutParams
}

interface MediationScreenAdRequest : MediationAdRequest

interface MediationInterstitialAdRequest : MediationScreenAdRequest

interface MediationRewardedAdRequest : MediationScreenAdRequest

interface MediationNativeAdRequest : MediationAdRequest

/**
 * The mediation host's request to initialize a network.
 */
interface MediationInitAdRequest : DebugUnit {
    val appID: String
    val privacy: MediationPrivacy
    val contextService: ContextService
    val isDebugLogsEnabled: Boolean

    fun getStrParameter(name: String): String?

    fun onSuccess()

    fun onFailure(error: AdError)
}
