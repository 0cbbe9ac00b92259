package com.velvovik.mediation

/**
 * The user's privacy choices as the mediation host knows them; null where unknown.
 */
interface MediationPrivacy {
    val isAppliesCOPPA: Boolean?
    val isOptOutSaleUS: Boolean?

    fun getConsentString(network: String): String?

    fun hasConsentGDPR(network: String): Boolean?

    fun isAppliesCOPPA(network: String): Boolean?

    fun isAppliesCCPA(): Boolean

    fun isOutSaleCCPA(network: String): Boolean?

    fun getUSPrivacy(network: String): String?
}
