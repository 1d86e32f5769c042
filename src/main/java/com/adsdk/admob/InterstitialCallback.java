/*
 * Adds interstitial load success and failure hooks to AdEventCallback.
 */
package com.adsdk.admob;

public interface InterstitialCallback extends AdEventCallback {

    void onLoaded();

    void onFailed();
}
