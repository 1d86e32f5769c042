/*
 * Stand-in for AppLovin MAX's MaxAppOpenAd: a full-screen app open ad for one ad unit.
 * Loading, showing and the callbacks are in StandInFullscreenAd.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;

public class MaxAppOpenAd extends StandInFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }
}
