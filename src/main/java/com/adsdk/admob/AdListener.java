/*
 * Ad event callback with empty default bodies, so subclasses override only the events they need.
 */
package com.adsdk.admob;

/**
 * 广告事件回调
 */
public abstract class AdListener {
    public void onAdLoadFailed(String adUnitId, String errorMsg) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdDisplayFailed(final String adUnitId, final String errorMsg) {
    }

    public void onAdDisplayed() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
