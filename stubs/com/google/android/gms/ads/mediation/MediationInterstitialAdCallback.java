/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialAdCallback of the Google
 * Mobile Ads SDK: the events of a mediated interstitial, with its show failure.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {

    void onAdFailedToShow(AdError adError);
}
