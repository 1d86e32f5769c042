/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAdListener: AdListener plus
 * the reward (video completed) and close calls of a rewarded video.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
