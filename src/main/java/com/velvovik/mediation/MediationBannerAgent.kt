package com.velvovik.mediation

import android.app.Activity
import android.view.View

/**
 * A banner agent: once loaded, the host places [view].
 */
abstract class MediationBannerAgent(placementId: String) : MediationAgent(placementId) {
    abstract val view: View?

    /** A banner shows through its view. */
    override fun showAd(activity: Activity) {}
}
