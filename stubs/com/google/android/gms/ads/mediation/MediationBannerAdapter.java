/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationBannerAdapter of the Google Mobile Ads
 * SDK: the older banner adapter type, used by the project only as the source that the banner
 * listener's events name (its request members are not called and are left out).
 */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdapter {
}
