/*
 * Implements ConsentHelper on top of the AppLovin SDK. Whether consent applies comes from the
 * AppLovin configuration's consent dialog state, and the dialog itself is shown through
 * ConsentManager. checkConsent stores the application context and the listener. The listener is
 * answered at once if either SDK is already initialized, or otherwise on a later initialize call.
 * Each step logs an analytics event through one shared bundle tagged with the max platform.
 */
package com.adsdk.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.adsdk.android.ads.events.OxFirebaseEventTracker
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

class MaxConsentManager : ConsentHelper {

    /**
     * Holds the pending listener between checkConsent and initialize. It is cleared after one
     * answer, so each check reports at most once.
     */
    private var listener: ConsentCheckResultListener? = null
    private val extras = Bundle().apply { putString("platform", "max") }
    /**
     * This is set only by checkConsent. Until then, isConsentRequired returns false and
     * setGdprEnabled does nothing.
     */
    private lateinit var context: Context

    override fun initialize(context: Context) {
        // Does nothing unless checkConsent left a listener, so calls after the first answer have
        // no effect.
        listener?.let { listener ->
            val required = isConsentRequired()
            listener.onConsentCheckResult(required)
            this.listener = null
            if (required) {
                SdkInitManager.getInstance().initialize(context)
            }
            trackConsentInitFinished(context, required)
        }
    }

    override fun checkConsent(activity: Activity, listener: ConsentCheckResultListener?) {
        context = activity.applicationContext
        trackConsentInit(activity)
        this.listener = listener

        // If neither SDK has finished initializing, the answer waits for an external initialize
        // call.
        if (HelperActivityUtil.getInstance().isSdkInitialed() || AdMobSdkManager.getInstance().isSdkInitialed) {
            initialize(activity)
        }
    }

    override fun isConsentRequired(): Boolean {

        if (!::context.isInitialized) {
            return false
        }

        var isSubjectToGDPR = false
        val mediationType = MediationPrefs.getMediationType(context)

        // Only mediation type 0 consults AppLovin; any other type reports that consent is not
        // required.
        if (mediationType == 0) {
            if (!AppLovinSdk.getInstance(context).isInitialized) {
                AdLogger.warn("MaxConsentManager", "Checking gdpr subject before consent initialized")
            }
            // A null configuration compares unequal to APPLIES, so it yields false.
            isSubjectToGDPR = AppLovinSdk.getInstance(context).configuration
                ?.consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES
        }

        return isSubjectToGDPR
    }

    override fun setGdprEnabled(isEnabled: Boolean) {
        if (::context.isInitialized) {
            ConsentManager.getInstance(context).setDialogShowing(false)
        }
    }

    override fun showConsentDialog(
        activity: Activity,
        force: Boolean,
        callback: ConsentDialogDismissCallback?
    ): Boolean {
        val isSubjectToGDPR: Boolean = isConsentRequired()
        var willShow = false

        AdLogger.debug("OxAdSdk isShowDialog = ${ConsentManager.getInstance(activity).isDialogShowing()}")

        // The dialog is skipped when consent does not apply or a dialog is already showing. In
        // that case no show event is tracked and false is returned.
        if (isSubjectToGDPR && !ConsentManager.getInstance(activity).isDialogShowing()) {
            AdLogger.debug("OxAdSdk isShowDialog == ")
            ConsentManager.getInstance(activity).setConsentPending(force)

            AdLogger.debug("OxAdSdk isShowDialog == ")
            ConsentManager.getInstance(activity).setConsentPending(force)

            if (force) {
                willShow = true
                ConsentManager.getInstance(activity).showPromptDialog(activity) {
                    callback?.onDismiss()
                    trackDialogDismissed(activity)
                }
            } else {
                // Without force, the dialog is shown only when hasNoCustomConsent is true, and
                // that flag is also the return value.
                willShow = ConsentManager.getInstance(activity).hasNoCustomConsent()
                if (willShow) {
                    ConsentManager.getInstance(activity).showPrivacyDialog(activity) {
                        callback?.onDismiss()
                        trackDialogDismissed(activity)
                    }
                }
            }
            trackShowDialog(activity, force, willShow)
        }

        return willShow
    }

    private fun trackConsentInit(context: Context) {
        OxFirebaseEventTracker.getInstance().trackEvent("adsdk_consent_init", extras)
    }

    private fun trackShowDialog(context: Context, forceToShow: Boolean, willShow: Boolean) {
        // extras is a single bundle reused by every event. Keys written here, such as
        // force_to_show, therefore carry over into later events from this instance.
        extras.putBoolean("force_to_show", forceToShow)
        extras.putBoolean("will_show", willShow)
        OxFirebaseEventTracker.getInstance().trackEvent("adsdk_consent_show_dialog", extras)
    }

    private fun trackDialogDismissed(context: Context) {
        OxFirebaseEventTracker.getInstance()
            .trackEvent("adsdk_consent_dialog_dismissed", extras)
    }

    private fun trackConsentInitFinished(context: Context, subjectToGdpr: Boolean) {
        extras.putBoolean("subject_to_gdpr", subjectToGdpr)
        OxFirebaseEventTracker.getInstance()
            .trackEvent("adsdk_consent_init_finish", extras)
    }

    companion object MaxConsentManagerCompanion {
    }
}
