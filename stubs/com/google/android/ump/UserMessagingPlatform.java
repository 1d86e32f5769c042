/*
 * Stand-in for com.google.android.ump.UserMessagingPlatform of Google's User Messaging Platform.
 * There is one ConsentInformation per process. A consent request answers on the main looper: it
 * fails when StandInControl.consentRequestFails; in the EEA (StandInControl.inEea) a form is
 * available and the status is REQUIRED until a form has been shown, then OBTAINED; elsewhere no
 * form is available and the status is NOT_REQUIRED. Showing a form answers its listener on the
 * main looper with no error, and the shown form makes the status OBTAINED.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandInControl;

public final class UserMessagingPlatform {

    private static final StandInConsentInformation consentInformation = new StandInConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                consentInformation.formShown();
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            if (consentInformation.isConsentFormAvailable()) {
                consentInformation.formShown();
            }
            listener.onConsentFormDismissed(null);
        });
    }

    /** Stand-in control hook: forget the consent state, as in a fresh install. */
    public static void reset() {
        consentInformation.reset();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private volatile int consentStatus = ConsentStatus.UNKNOWN;
        private volatile boolean formAvailable;
        private volatile boolean formShown;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            post(() -> {
                if (StandInControl.consentRequestFails) {
                    onFailure.onConsentInfoUpdateFailure(new FormError(2, "Consent information request failed (stand-in)."));
                    return;
                }
                if (StandInControl.inEea) {
                    formAvailable = true;
                    consentStatus = formShown ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
                } else {
                    formAvailable = false;
                    consentStatus = ConsentStatus.NOT_REQUIRED;
                }
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            return consentStatus;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return formAvailable;
        }

        void formShown() {
            formShown = true;
            consentStatus = ConsentStatus.OBTAINED;
        }

        void reset() {
            consentStatus = ConsentStatus.UNKNOWN;
            formAvailable = false;
            formShown = false;
        }
    }
}
