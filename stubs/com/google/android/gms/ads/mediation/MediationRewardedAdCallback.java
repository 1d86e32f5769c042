/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationRewardedAdCallback of the Google
 * Mobile Ads SDK: the events of a mediated rewarded ad, with its show failure and earned reward.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback extends MediationAdCallback {

    void onAdFailedToShow(AdError adError);

    void onUserEarnedReward(RewardItem rewardItem);
}
