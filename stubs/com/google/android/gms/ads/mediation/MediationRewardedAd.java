/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationRewardedAd of the Google Mobile Ads
 * SDK: a loaded mediated rewarded ad is shown in the given context.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {

    void showAd(Context context);
}
