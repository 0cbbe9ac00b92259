package com.cleversolutions.ads

/**
 * A banner's size in dp.
 */
data class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
