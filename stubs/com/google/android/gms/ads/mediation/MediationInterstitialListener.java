/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialListener of the Google Mobile Ads
 * SDK: the older listener through which a interstitial adapter reports its events.
 */
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialListener {

    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdOpened(MediationInterstitialAdapter adapter);

    void onAdClicked(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);

    void onAdLeftApplication(MediationInterstitialAdapter adapter);
}
