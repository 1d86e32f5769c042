package com.adsdk.android.ads.interstitial;

import com.adsdk.admob.AdListener;

/**
 * A listener for receiving notifications during the life cycle of an interstitial
 */
public abstract class InterstitialAdListener extends AdListener {

}
