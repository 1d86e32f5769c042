/*
 * Stand-in for AppLovin MAX's MaxRewardedAdListener: MaxAdListener plus the reward callback of a
 * rewarded ad.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
