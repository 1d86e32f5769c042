/*
 * Counts the MAX ad loads per ad unit once initialized, and hands each count to
 * OxFirebaseCrashlyticsManager, which keeps it as a crash report key.
 */
package com.adsdk.admob;

import android.content.Context;

import com.adsdk.android.ads.events.OxFirebaseCrashlyticsManager;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public class AdLoadTracker {

    private static final AdLoadTracker INSTANCE = new AdLoadTracker();

    private Context appContext;

    public static AdLoadTracker getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Takes a MaxInterstitialAd, MaxRewardedAd or MaxAdView; loads before initialize are not
     * counted.
     */
    public void trackLoad(Object ad, boolean debug) {
        if (appContext == null) return;
        String adUnitId = null;
        if (ad instanceof MaxInterstitialAd) {
            adUnitId = ((MaxInterstitialAd) ad).getAdUnitId();
        } else if (ad instanceof MaxRewardedAd) {
            adUnitId = ((MaxRewardedAd) ad).getAdUnitId();
        } else if (ad instanceof MaxAdView) {
            adUnitId = ((MaxAdView) ad).getAdUnitId();
        }
        if (adUnitId == null) return;
        if (debug) {
            AdLogger.debug("AdLoadTracker load " + adUnitId);
        }
        OxFirebaseCrashlyticsManager.getInstance().setAdUnitAdsMap(adUnitId);
    }
}
