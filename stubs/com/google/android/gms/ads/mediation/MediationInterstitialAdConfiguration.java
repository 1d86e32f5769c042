/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration of the Google
 * Mobile Ads SDK: a interstitial mediation request.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {

    public MediationInterstitialAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
