/*
 * Keeps the consent tool chosen by remote config (OxRemoteConfigHelper.saveGdprTool) in the
 * "PrilaRen_gdpr" preferences file, so the next ConsentController.init uses it instead of the
 * app's default. initialize gives the holder its preferences; before that, setGdprTool falls back
 * to the context OxAdSdkManager was initialized with. A null tool clears the stored choice.
 */
package com.adsdk.android.ads.gdpr

import android.content.Context
import android.content.SharedPreferences
import com.adsdk.admob.AdLogger
import com.adsdk.android.ads.OxAdSdkManager

object GdprConsentHolder {
    private const val PREFS_NAME = "PrilaRen_gdpr"
    private const val KEY_TOOL = "gdpr_tool"

    private var preferences: SharedPreferences? = null

    fun initialize(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns the stored tool, or null when none is stored, the stored name is unknown or the
     * holder has no preferences yet.
     */
    fun getTool(): GDPRTool? {
        val name = preferences()?.getString(KEY_TOOL, null) ?: return null
        return GDPRTool.values().firstOrNull { it.name == name }
    }

    fun setGdprTool(tool: GDPRTool?) {
        val prefs = preferences()
        if (prefs == null) {
            AdLogger.warn("GdprConsentHolder", "No context to store gdpr tool")
            return
        }
        if (tool == null) {
            prefs.edit().remove(KEY_TOOL).apply()
        } else {
            prefs.edit().putString(KEY_TOOL, tool.name).apply()
        }
    }

    private fun preferences(): SharedPreferences? {
        if (preferences == null) {
            OxAdSdkManager.getInstance().context?.let { initialize(it) }
        }
        return preferences
    }
}
