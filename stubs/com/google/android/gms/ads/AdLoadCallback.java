/*
 * Stand-in for com.google.android.gms.ads.AdLoadCallback of the Google Mobile Ads SDK: the load
 * result of a full-screen ad; both methods are optional to override.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
