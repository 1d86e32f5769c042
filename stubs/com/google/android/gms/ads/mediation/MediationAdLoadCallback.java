/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationAdLoadCallback of the Google Mobile
 * Ads SDK: an adapter reports its loaded ad (and gets back the callback for its later events) or
 * its load failure.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {

    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
