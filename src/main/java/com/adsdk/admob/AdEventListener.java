/*
 * The AdEventCallback contract for rewarded ads, plus the reward the user earned with the details
 * of the ad that paid it.
 */
package com.adsdk.admob;

import com.adsdk.android.ads.rewarded.AdReward;

public interface AdEventListener extends AdEventCallback {

    void onReward(AdReward reward, String adUnitId, String placement, String networkName, String waterfallName, int networkResponses, String creativeId, double revenue);
}
