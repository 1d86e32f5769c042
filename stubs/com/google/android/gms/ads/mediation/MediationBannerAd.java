/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationBannerAd of the Google Mobile Ads
 * SDK: a loaded mediated banner gives its view.
 */
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {

    View getView();
}
