/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK: the events of a
 * banner or native ad; every method is optional to override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
