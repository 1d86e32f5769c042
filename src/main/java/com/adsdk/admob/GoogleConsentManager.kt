/*
 * Implements ConsentHelper with Google's User Messaging Platform. checkConsent requests a consent
 * info update and tells the listener whether a consent form is available, which is treated as
 * being subject to GDPR. showConsentDialog then shows either the privacy options form or the
 * consent form from a main-thread coroutine. isShowingForm prevents overlapping forms and is
 * cleared when a form's callback fires. Every step records an analytics event through one shared
 * bundle tagged with the google platform.
 */
package com.adsdk.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.adsdk.android.ads.events.OxFirebaseEventTracker
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GoogleConsentManager : ConsentHelper {

    /**
     * Stays null until checkConsent runs; every query treats null as no form being available.
     */
    private var consentInformation: ConsentInformation? = null
    private var isShowingForm = false
    private val extras = Bundle().apply { putString("platform", "google") }

    override fun initialize(context: Context) {
        // do nothing
    }

    override fun checkConsent(activity: Activity, listener: ConsentCheckResultListener?) {
        trackInit(activity)
        // Requests consent information with the user not tagged as under the age of consent.
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        consentInformation?.requestConsentInfoUpdate(
            activity,
            params,
            {
                // The user is reported as subject to GDPR exactly when UMP has a consent form
                // available.
                val isSubjectToGDPR = consentInformation?.isConsentFormAvailable ?: false
                listener?.onConsentCheckResult(isSubjectToGDPR)
                AdLogger.info("GoogleConsentManager", "Consent check result, isSubjectToGDPR:$isSubjectToGDPR")
                trackInitFinished(activity, isSubjectToGDPR)
            },
            {
                // A failed update still answers the listener, with false, so callers are not left
                // waiting for a result.
                listener?.onConsentCheckResult(false)
                AdLogger.error("GoogleConsentManager", "Request consent error:" + it.message)
                trackError(activity, it.message)
            })
    }

    override fun isConsentRequired(): Boolean {
        consentInformation?.let {
            return it.isConsentFormAvailable
        }
        AdLogger.warn("GoogleConsentManager", "Checking gdpr subject before consent initialized")
        return false
    }

    override fun showConsentDialog(
        activity: Activity,
        force: Boolean,
        callback: ConsentDialogDismissCallback?
    ): Boolean {
        // When a form is already open, this returns false without tracking a show event.
        if (isShowingForm) {
            return false
        }

        var willShow = false
        if (force) {
            // MainScope runs the form on the main dispatcher, and launch returns at once, so this
            // method returns before the form appears. The flag is set before launching, so a
            // second call that arrives before the coroutine runs is already refused.
            isShowingForm = true
            MainScope().launch {
                UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
                    consentInformation?.let {
                        AdLogger.info(
                            "GoogleConsentManager",
                            "On consent result, status:${it.consentStatus}"
                        )
                    }

                    callback?.onDismiss()
                    isShowingForm = false
                    trackDismissed(activity, consentInformation?.consentStatus)
                }
            }
            // With force, the returned value only reports form availability; the privacy options
            // form is requested either way.
            willShow = consentInformation?.isConsentFormAvailable ?: false
        } else {
            // Without force, the form is loaded only when one is available and the status is
            // REQUIRED. A user whose status is OBTAINED or NOT_REQUIRED gets no form and a false
            // result.
            willShow =
                (consentInformation?.isConsentFormAvailable ?: false) && consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
            if (willShow) {
                // The flag is set before launching, so a second call that arrives before the
                // coroutine runs is already refused.
                isShowingForm = true
                MainScope().launch {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                        consentInformation?.let {
                            AdLogger.info(
                                "GoogleConsentManager",
                                "On consent result, status:${it.consentStatus}"
                            )
                        }
                        callback?.onDismiss()
                        isShowingForm = false
                        trackDismissed(activity, consentInformation?.consentStatus)
                    }
                }
            }
        }
        trackShowDialog(activity, force, willShow)
        return willShow
    }

    override fun setGdprEnabled(isEnabled: Boolean) {
        // Setting this to true makes showConsentDialog return false until a form callback or a
        // call with false clears it.
        isShowingForm = isEnabled
    }

    private fun trackInit(context: Context) {
        OxFirebaseEventTracker.getInstance().trackEvent("adsdk_consent_init", extras)
    }

    private fun trackShowDialog(context: Context, forceToShow: Boolean, willShow: Boolean) {
        extras.putBoolean("force_to_show", forceToShow)
        extras.putBoolean("will_show", willShow)
        OxFirebaseEventTracker.getInstance().trackEvent("adsdk_consent_show_dialog", extras)
    }

    private fun trackError(context: Context, error: String?) {
        error?.let {
            extras.putString("error_msg", it)
        }
        OxFirebaseEventTracker.getInstance().trackEvent("adsdk_consent_error", extras)
    }

    private fun trackDismissed(context: Context, status: Int?) {
        // A null status leaves any earlier sdk_ump_consent_status value in the shared bundle
        // unchanged.
        status?.let {
            extras.putInt("sdk_ump_consent_status", it)
        }
        OxFirebaseEventTracker.getInstance().trackEvent("adsdk_consent_dialog_dismissed", extras)
    }

    private fun trackInitFinished(context: Context, subjectToGdpr: Boolean) {
        extras.putBoolean("subject_to_gdpr", subjectToGdpr)
        OxFirebaseEventTracker.getInstance().trackEvent("adsdk_consent_init_finish", extras)
    }

    companion object GoogleConsentManagerCompanion {
    }
}
