/*
 * A rewarded adapter that reuses RewardedAdAdapterBase and only changes the reported experience
 * type to the rewarded interstitial type from com.facebook.ads.
 */
package com.adsdk.admob;

import com.facebook.ads.AdExperienceType;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

/**
 * Rewarded ad adapter that requests the rewarded interstitial ad experience.
 */
public class RewardedInterstitialAdapter extends RewardedAdAdapterBase {

    public RewardedInterstitialAdapter(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback mediationAdLoadCallback, AdViewFactory adViewFactory) {
        // All three arguments go unchanged to the base class.
        super(mediationRewardedAdConfiguration, mediationAdLoadCallback, adViewFactory);
    }

    @Override
    public AdExperienceType getAdExperienceType() {
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;
    }

}
