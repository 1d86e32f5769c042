/*
 * Keeps the user's consent answer in the "PrilaRen_user_consent" preferences and hands it to the
 * mediation SDK: at once when it changes, and again from initialize once consent applies.
 */
package com.adsdk.admob;

import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.sdk.AppLovinPrivacySettings;

public class SdkInitManager {

    private static final SdkInitManager INSTANCE = new SdkInitManager();

    public static SdkInitManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PrilaRen_user_consent", Context.MODE_PRIVATE);
    }

    /**
     * Hands a stored consent answer to the mediation SDK; without one nothing is passed.
     */
    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.contains("has_user_consent")) {
            AppLovinPrivacySettings.setHasUserConsent(prefs.getBoolean("has_user_consent", false), context);
        }
    }

    public void updateUserConsent(Context context, boolean consent) {
        prefs(context).edit().putBoolean("has_user_consent", consent).apply();
        AppLovinPrivacySettings.setHasUserConsent(consent, context);
    }
}
