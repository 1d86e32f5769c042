/*
 * Adds rewarded load success and failure hooks to AdEventCallback.
 */
package com.adsdk.admob;

public interface RewardedCallback extends AdEventCallback {

    void onLoaded();

    void onFailed();

}
