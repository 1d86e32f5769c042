/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialAd of the Google Mobile
 * Ads SDK: a loaded mediated interstitial is shown in the given context.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {

    void showAd(Context context);
}
