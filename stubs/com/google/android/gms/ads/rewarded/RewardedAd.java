/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardedAd of the Google Mobile Ads SDK. load
 * records the load and answers the callback on the main looper (loaded ad, or code 3 "No fill.").
 * show, in an Activity, reports showed, impression, paid value, the unit's reward to the given
 * listener when the unit rewards, then dismissed; a unit that does not display reports nothing,
 * and a second show fails to show.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

import standin.StandInControl;

public class RewardedAd implements StandInAds.FullScreen {

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = StandInAds.responseInfo(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        StandInAds.load(adUnitId, () -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)), loadCallback::onAdFailedToLoad);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    @Override
    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Runnable reward = () -> {
            StandInControl.Unit unit = StandInControl.unit(adUnitId);
            if (unit.rewards && rewardListener != null) {
                String type = unit.rewardLabel;
                int amount = unit.rewardAmount;
                rewardListener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return type;
                    }

                    @Override
                    public int getAmount() {
                        return amount;
                    }
                });
            }
        };
        if (StandInAds.show(this, activity, shown, reward)) {
            shown = true;
        }
    }

    /** Stand-in control hook: a user click on the shown ad; the callback hears onAdClicked. */
    public void performClick() {
        StandInAds.click(this);
    }
}
