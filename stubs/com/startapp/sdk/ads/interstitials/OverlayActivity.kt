/*
 * Stand-in for the StartApp SDK's full-screen activity: only its class is named.
 */
package com.startapp.sdk.ads.interstitials

import android.app.Activity

class OverlayActivity : Activity()
