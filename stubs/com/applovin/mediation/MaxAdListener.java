/*
 * Stand-in for AppLovin MAX's MaxAdListener: the load, display, hide, click and display-failure
 * callbacks of a MAX ad. The stand-in ads call them on the main looper.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
