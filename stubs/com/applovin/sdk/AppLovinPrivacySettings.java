/*
 * Stand-in for AppLovin's AppLovinPrivacySettings: keeps the user's consent answer.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent != null && hasUserConsent;
    }

    /** Stand-in hook: whether any consent answer was given. */
    public static boolean isUserConsentSet(Context context) {
        return hasUserConsent != null;
    }

    /** Stand-in hook: forget the answer (tests). */
    public static void reset() {
        hasUserConsent = null;
    }
}
