/*
 * Shared helpers for the adapters: they build a domain-tagged AdError and extract the placement ID
 * from the mediation server parameters.
 */
package com.adsdk.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdConfiguration

import org.json.JSONObject

object AdmobUtils {
    fun createAdError(errorCode: Int, errorMessage: String): AdError {
        val domainPrefix = "com.adsdk.customadapters"
        return AdError(errorCode, errorMessage, "$domainPrefix.admob.admob2admob")
    }

    fun getPlacementId(configuration: MediationAdConfiguration): String {
        // The parameter must be a JSON string; for example, {"placementId":"abc"} yields "abc". A
        // missing key, invalid JSON or an absent field yields "", which the adapters treat as a
        // load failure.
        val serverParameter = configuration.serverParameters.getString("parameter") ?: return ""
        try {
            val json = JSONObject(serverParameter)
            return json.getString("placementId")
        } catch (e: Exception) {
        }

        return ""
    }
}
