/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd. The project only builds
 * it (AdViewFactory), so only the constructor is here.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }
}
