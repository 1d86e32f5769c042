/*
 * Answers the app once a consent check has finished: true when the user is subject to GDPR, so a
 * consent dialog should be offered, false otherwise or when the check failed.
 */
package com.adsdk.android.ads.gdpr;

public interface ConsentCheckResultListener {
    void onConsentCheckResult(boolean isSubjectToGDPR);
}
