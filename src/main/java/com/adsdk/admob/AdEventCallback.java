/*
 * Callback contract for ad lifecycle reporting, from request through impression, show, revenue,
 * click and error. Only onAdOpened has a default body, and implementers must provide every other
 * method. Parameter order and types vary between methods; for example, onClick takes
 * timeSinceCache as a String and revenue as a long, while onShow takes revenue as a double, so
 * arguments must be matched by position for each method.
 */
package com.adsdk.admob;

public interface AdEventCallback {

    default void onAdOpened() {
    }

    //请求广告
    void onRequest(String adFormat, String adUnitId, String placementId, String networkName, long timestamp);

    //广告展示成功
    void onImpression(String adFormat, String adUnitId, long revenue, String precisionType, String networkName, String creativeId, int availableLayers, long timeSinceCache, String cacheSource, double originalRevenue);

    //广告显示
    void onShow(String adFormat, String adUnitId, String placementId, String networkName, String creativeId, int availableLayers, long timeSinceCache, String cacheSource, double revenue);

    //广告展示收益上报
    void onRevenue(String adFormat, String adUnitId, String placementId, String networkName, String creativeId, int availableLayers, long timeSinceCache, String cacheSource, double revenue, long duration);

    //加载或显示广告错误
    void onError(String adFormat, String adUnitId, String placementId, String networkName, String creativeId, int availableLayers, String cacheSource, double revenue);

    //广告被点击
    void onClick(String adFormat, String adUnitId, String networkName, String creativeId, String placementId, String cacheSource, int availableLayers, String timeSinceCache, long revenue);

}
