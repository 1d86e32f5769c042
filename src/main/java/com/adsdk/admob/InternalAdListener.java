/*
 * Internal app-open ad events: the helpers for each network report load, click, display, display
 * failure and close here, with the unit, placement, network and timing details.
 */
package com.adsdk.admob;

public interface InternalAdListener {

    void onAdLoadFailed(String adUnitId, String errorCode, String errorMsg, String placement, long duration);

    void onAdLoaded(String adUnitId, String placement, long duration, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue);

    void onAdClicked(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, double revenue);

    void onAdDisplayed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue);

    void onAdDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, long duration);

    void onAdClosed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue, long showDuration);
}
