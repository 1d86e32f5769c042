/*
 * App-side rewarded callbacks, adding an optional reward hook that does nothing by default.
 */
package com.adsdk.android.ads.rewarded;

import com.adsdk.admob.AdListener2;

public abstract class RewardedAdListener extends AdListener2 {
    public void onUserRewarded(AdReward reward) {
    }
}
