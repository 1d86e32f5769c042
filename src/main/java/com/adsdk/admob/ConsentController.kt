/*
 * Holds the single consent manager chosen at startup and routes consent calls to it. init must run
 * first, because it initializes the consent holder, records the privacy link, picks a Google UMP or MAX
 * manager and starts the consent check. Until init runs, every other call does nothing or returns
 * false.
 */
package com.adsdk.admob

import android.app.Activity
import android.content.Context

import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.adsdk.android.ads.gdpr.GDPRTool
import com.adsdk.android.ads.gdpr.GdprConsentHolder

object ConsentController {
    private var currentManager: ConsentHelper? = null

    /**
     * Returns null until init stores the privacy link passed to it.
     */
    fun getPrivacyLink() = privacyLink

    private var privacyLink: String? = null
    fun init(
        activity: Activity,
        defaultGDPRTool: GDPRTool,
        privacyLink: String?,
        listener: ConsentCheckResultListener?
    ) {
        GdprConsentHolder.initialize(activity)
        this.privacyLink = privacyLink
        // A tool stored by the holder takes precedence over the default one
        val tool = GdprConsentHolder.getTool() ?: defaultGDPRTool
        AdLogger.log("Init consent manger with:${tool.name}")
        // Each tool value maps to its own manager, and this replaces any manager left from an
        // earlier init call.
        currentManager = when (tool) {
            GDPRTool.GOOGLE_UMP -> GoogleConsentManager()
            GDPRTool.MAX -> MaxConsentManager()
        }
        currentManager?.checkConsent(activity, listener)
        currentManager?.setGdprEnabled(false)
    }

    fun onResume(context: Context) {
        currentManager?.initialize(context)
    }


    fun showConsentDialog(
        activity: Activity,
        forceShow: Boolean,
        callback: ConsentDialogDismissCallback?,
    ): Boolean {
        return currentManager?.showConsentDialog(activity, forceShow, callback) ?: false
    }

    fun isConsentRequired(): Boolean {
        // Returns the manager's isConsentRequired result, or false when init has not run.
        return currentManager?.isConsentRequired() ?: false
    }
}
