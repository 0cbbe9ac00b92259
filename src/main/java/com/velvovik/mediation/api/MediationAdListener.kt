package com.velvovik.mediation.api

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.core.MediationAdLoader

/**
 * The mediation host's listener of an ad being shown.
 */
interface MediationAdListener : DebugUnit {
    val contextService: ContextService

    /** The activity to show on; when there is none the host fails the show and gives null. */
    fun requireUIContext(ad: MediationAdLoader): Activity?

    fun onAdImpression(ad: MediationAdLoader)

    fun onAdClicked(ad: MediationAdLoader)

    fun onAdDismissed(ad: MediationAdLoader)

    fun onAdFailedToShow(ad: MediationAdLoader, error: AdError)

    fun onUserEarnedReward(ad: MediationAdLoader)
}
