/*
 * App-side rewarded callbacks, adding an optional reward hook that does nothing by default.
 */
package com.adsdk.android.ads.rewarded;

import com.adsdk.admob.AdListener;

public abstract class RewardedAdListener extends AdListener {
    public void onUserRewarded(AdReward reward) {
    }
}
