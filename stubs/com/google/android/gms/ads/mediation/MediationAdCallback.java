/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationAdCallback of the Google Mobile Ads
 * SDK: the events a mediated ad reports after it loaded.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {

    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
