/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialAdapter of the Google
 * Mobile Ads SDK: the older interstitial adapter type, used by the project only as the source that
 * the interstitial listener's events name (its request and show members are not called and are
 * left out).
 */
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
