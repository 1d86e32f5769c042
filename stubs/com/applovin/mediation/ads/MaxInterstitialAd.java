/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd: a full-screen interstitial for one ad unit.
 * Loading, showing and the callbacks are in StandInFullscreenAd.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends StandInFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }
}
