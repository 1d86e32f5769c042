/*
 * Stand-in for AppLovin MAX's MaxAd: a loaded ad with its unit, format, size, network, creative,
 * revenue, placement and waterfall. forUnit (stand-in only) builds one from what
 * standin.StandInControl says of the unit.
 */
package com.applovin.mediation;

import java.util.Collections;

import standin.StandInControl;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String creativeId;
    private final double revenue;
    private final String placement;
    private final MaxAdWaterfallInfo waterfall;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, String creativeId, double revenue,
                 String placement, MaxAdWaterfallInfo waterfall) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.placement = placement;
        this.waterfall = waterfall;
    }

    /** Stand-in hook: the ad the dashboard serves for this unit, one network answering. */
    public static MaxAd forUnit(String adUnitId, MaxAdFormat format, String placement, long latencyMillis) {
        StandInControl.Unit unit = StandInControl.unit(adUnitId);
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo("Default Waterfall", latencyMillis,
                Collections.singletonList(new MaxNetworkResponseInfo(unit.network, latencyMillis)));
        return new MaxAd(adUnitId, format, unit.network, unit.creativeId, unit.revenue, placement, waterfall);
    }

    /** Stand-in hook: the same ad shown under another placement. */
    public MaxAd withPlacement(String newPlacement) {
        return new MaxAd(adUnitId, format, networkName, creativeId, revenue, newPlacement, waterfall);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public MaxAdFormat.Size getSize() {
        return format.getSize();
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPlacement() {
        return placement;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
