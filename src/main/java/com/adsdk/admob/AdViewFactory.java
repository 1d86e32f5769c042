/*
 * Wraps the construction of com.facebook.ads banner, interstitial, media and rewarded video
 * objects behind instance methods.
 */
package com.adsdk.admob;

import android.content.Context;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.RewardedVideoAd;

public class AdViewFactory {

    /**
     * Only this method declares throws Exception, so its callers must catch or rethrow.
     */
    public AdView createAdView(Context context, String placementId, String size) throws Exception {
        return new AdView(context, placementId, size);
    }

    public InterstitialAd createInterstitialAd(Context context, String placementId) {
        return new InterstitialAd(context, placementId);
    }

    public MediaView createMediaView(Context context) {
        return new MediaView(context);
    }

    public RewardedVideoAd createRewardedVideoAd(Context context, String placementId) {
        return new RewardedVideoAd(context, placementId);
    }

}
