/*
 * A loaded full-screen ad that the host presents by calling showScreen.
 */
package com.velvovik.mediation.core

import com.velvovik.mediation.api.MediationAdListener

interface MediationScreenAd {
    fun showScreen(listener: MediationAdListener)
}
