package com.adsdk.android.ads.interstitial;

import com.adsdk.admob.AdListener2;

/**
 * A listener for receiving notifications during the life cycle of an interstitial
 */
public abstract class InterstitialAdListener extends AdListener2 {

}
