/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardItem of the Google Mobile Ads SDK: the
 * type and amount of an earned reward.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    String getType();

    int getAmount();
}
