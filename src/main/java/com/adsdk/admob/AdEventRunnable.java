/*
 * Captures one ad analytics event as immutable fields so it can be posted to a handler or executor
 * and logged later. run forwards every captured value unchanged, in constructor order, to
 * AdAnalytics.logEvent.
 */
package com.adsdk.admob;

/**
 * 广告相关埋点的runnable
 */
public final class AdEventRunnable implements Runnable {

    /*埋点事件类型*/
    public final String eventCategory;
    /*广告id*/
    public final String adUnitId;
    /*placement*/
    public final String placement;
    /*错误信息*/
    public final String errorMessage;
    /*广告来源*/
    public final String networkName;
    /*waterfall相关结果网络*/
    public final String waterfallName;
    /*waterfall相关网络结果数量*/
    public final int responseCount;
    /*latency*/
    public final long latencyMillis;
    /*crid*/
    public final String creativeId;
    /*收入*/
    public final double revenue;
    /*时间*/
    public final long timeMillis;
    /**
     * Every value is fixed at construction, so a later change to the caller's state does not
     * affect what gets logged.
     */
    public AdEventRunnable(final String eventCategory,final String adUnitId, final String placement,
                           final String errorMessage, final String networkName,
                           final String waterfallName, final int responseCount,
                           final long latencyMillis, final String creativeId,
                           final double revenue, final long timeMillis) {
        this.eventCategory = eventCategory;
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.errorMessage = errorMessage;
        this.networkName = networkName;
        this.waterfallName = waterfallName;
        this.responseCount = responseCount;
        this.latencyMillis = latencyMillis;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.timeMillis = timeMillis;

    }
    @Override
    public final void run() {
        // All logging happens here, on whichever thread runs this runnable.
        AdAnalytics.logEvent(eventCategory, adUnitId, placement, errorMessage,
                networkName, waterfallName, responseCount, latencyMillis,
                creativeId, revenue, timeMillis);
    }
}
