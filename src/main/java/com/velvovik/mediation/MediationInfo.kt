package com.velvovik.mediation

import org.json.JSONObject

/**
 * What the mediation host hands an adapter about its network: the network's settings.
 */
class MediationInfo(private val settings: JSONObject) {
    fun readSettings() = Settings(settings)

    class Settings(private val json: JSONObject) {
        /** The value under the key, or "" when there is none. */
        fun optString(key: String): String = json.optString(key)

        fun interId(key: String) = optString(key)

        fun rewardId(key: String) = optString(key)

        fun bannerId(key: String) = optString(key)
    }
}
