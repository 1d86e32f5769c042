/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationBannerListener of the Google Mobile Ads
 * SDK: the older listener through which a banner adapter reports its events.
 */
package com.google.android.gms.ads.mediation;

public interface MediationBannerListener {

    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdOpened(MediationBannerAdapter adapter);

    void onAdClicked(MediationBannerAdapter adapter);

    void onAdClosed(MediationBannerAdapter adapter);

    void onAdLeftApplication(MediationBannerAdapter adapter);
}
