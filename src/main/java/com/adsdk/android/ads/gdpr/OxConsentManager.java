/*
 * Singleton facade over ConsentController.INSTANCE for setting up the consent tool, asking whether
 * consent is required and showing the consent dialog. It keeps no state and catches nothing: each
 * method passes its arguments straight through and returns the controller's result, so any
 * exception from the controller reaches the caller.
 */
package com.adsdk.android.ads.gdpr;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.ConsentController;

public class OxConsentManager {
    private static volatile OxConsentManager instance;

    /**
     * Volatile double-checked locking, the same as the event trackers; together with the private
     * constructor this is the only way to obtain an instance.
     */
    public static OxConsentManager getInstance() {
        if (instance == null) {
            synchronized (OxConsentManager.class) {
                if (instance == null) {
                    instance = new OxConsentManager();
                }
            }
        }
        return instance;
    }
    private OxConsentManager() {}

    /**
     * Initialize the data collection consent tool.
     *
     * @param activity         Activity
     * @param consentTool      consent tool to use
     * @param mainPrivacyLink  Main Privacy Policy Link
     * @param consentListener  Consent Conditions Check Callback Interface
     */
    public void initialize(@NonNull Activity activity, @NonNull GDPRTool consentTool,
                           @NonNull String mainPrivacyLink, @Nullable ConsentCheckResultListener consentListener) {
        ConsentController.INSTANCE.init(activity, consentTool, mainPrivacyLink, consentListener);
    }


    /**
     * The method is used to check whether consent is required.
     *
     * @return true if consent is required
     */
    public boolean isSubjectToGDPR() {
        // The answer is exactly ConsentController's isConsentRequired result, with no added
        // logic.
        return ConsentController.INSTANCE.isConsentRequired();
    }

    /**
     * Request authorization data collection
     *
     * @param force    Is it mandatory?
     * @param callback Callback after the consent dialog is dismissed
     * @return true means call dialog, false means no dialog called
     */
    public boolean showConsentDialog(@NonNull Activity activity, boolean force, @Nullable ConsentDialogDismissCallback callback) {
        // The returned flag comes unchanged from the controller; a null callback is forwarded as
        // is.
        return ConsentController.INSTANCE.showConsentDialog(activity, force, callback);
    }
}
