/*
 * Holds one process-wide TargetingOptions, a static getter from Java through @JvmStatic.
 */
package com.cleversolutions.ads.android

import com.cleversolutions.ads.TargetingOptions

object CAS {
    @JvmStatic
    val targetingOptions = TargetingOptions()
}
