/*
 * The reward a rewarded ad pays the user, handed to RewardedAdListener.onUserRewarded: the
 * network's label (reward type) and amount. A reward made without them, as MAX's fallback on
 * close is, has a null label and amount 0.
 */
package com.adsdk.android.ads.rewarded;

public class AdReward {

    private String label;
    private int amount;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
