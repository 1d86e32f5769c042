/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationBannerAdCallback of the Google Mobile
 * Ads SDK: the events of a mediated banner.
 */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
}
