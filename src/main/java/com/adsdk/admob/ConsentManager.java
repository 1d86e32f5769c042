/*
 * Tracks the user's ad consent decision, stored as an int in a private SharedPreferences file, and
 * forwards it to OxAdSdkManager. Showing either the privacy dialog or the prompt dialog stores a
 * dismiss callback, marks a dialog as showing and registers this object for preference changes.
 * When the consent key changes, 1 grants and 0 denies consent in the SDK manager.
 * onDialogDismissed clears the showing flag and runs the stored callback, while consentPending is
 * a plain flag that callers set and read.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles storing and fetching the user's consent. Consent is stored in the {@link SharedPreferences}
 * file prilaren_preferences under key pref_custom_consent_string. The
 * following values are possible:
 * <UL>
 * <LI>-1: no decision taken yet - ask user for consent
 * <LI>0: user denied consent - show no personalized ads
 * <LI>1: user gave consent - show personalized ads
 * </UL>
 */
public class ConsentManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The field is volatile so that the double-checked locking in getInstance gives other threads
     * a fully constructed instance.
     */
    public static volatile ConsentManager instance;
    public final Context appContext;
    public final SharedPreferences preferences;
    public final Set listeners = new HashSet<>();
    public boolean consentPending = false;
    public boolean dialogShowing = false;
    public ConsentManager.DismissListener dismissListener;

    public ConsentManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // caller's Activity.
        this.appContext = context.getApplicationContext();
        this.preferences = appContext.getSharedPreferences("prilaren_preferences", Context.MODE_PRIVATE);
    }


    /**
     * The context is only used by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager(context);
                }
            }
        }

        return instance;
    }


    public static String getConsentString() {
        return ConsentController.INSTANCE.getPrivacyLink();
    }

    public final void grantUserConsent() {
        OxAdSdkManager.getInstance().setHasUserConsent(true, appContext);
    }


    public final void denyUserConsent() {
        OxAdSdkManager.getInstance().setHasUserConsent(false, appContext);
    }

    /**
     * Shows the privacy dialog and listens for consent changes.
     */
    public void showPrivacyDialog(Activity activity, ConsentManager.DismissListener listener) {
        // Only one callback is held, so showing a second dialog replaces the callback of the
        // first.
        dismissListener = listener;
        new PrivacyConsentDialog (activity).show();
        dialogShowing = true;
        // SharedPreferences does not keep a strong reference to its listeners, but this object
        // stays reachable through the static instance.
        registerPreferenceListener();
    }

    public void showPromptDialog(Activity activity, ConsentManager.DismissListener listener) {
        dismissListener = listener;
        new ConsentPromptDialog(activity).show();
        dialogShowing = true;
        registerPreferenceListener();
    }

    public void setConsentPending(boolean consentPending) {
        this.consentPending = consentPending;
    }


    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isConsentPending() {
        return consentPending;
    }

    /**
     * Returns whether the user has not yet made a consent decision. If {@link #preferences} is not
     * yet initialized returns false.
     *
     * @return true if no consent decision is stored yet
     */
    public boolean hasNoCustomConsent() {
        // With no stored value the default -1 is returned and the result is true; a stored 0 or 1
        // gives false.
        return (preferences != null) && (preferences.getInt("pref_custom_consent_string",-1) == -1);
    }


    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }

    public void onDialogDismissed() {
        // The flag is cleared before the callback runs, so the callback already sees
        // isDialogShowing return false.
        dialogShowing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final void registerPreferenceListener() {
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    public final void unregisterPreferenceListener() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys in the same file are ignored and leave the listener registered.
        if ("pref_custom_consent_string".equals(key)) {
            int prilaRenConsent = preferences.getInt("pref_custom_consent_string",-1);
            switch (prilaRenConsent) {
                case 1 : grantUserConsent();
                    break;
                case 0 : denyUserConsent();
                    break;
                // Any other value, including -1, leaves the SDK manager's consent unchanged.
                default:break;
            }

            synchronized (this) {
                for ( Object pair : listeners ) {
                    SdkUtils.consume(pair);
                    switch (prilaRenConsent) {
                        case 1 :
                            throw null;
                        case 0 :
                            throw null;
                        case -1 :
                            throw null;
                    }
                }
            }
            // Registration therefore lasts for one change of the consent key; the next dialog
            // registers again.
            unregisterPreferenceListener();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

}
