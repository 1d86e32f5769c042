/*
 * Stand-in for AppLovin MAX's MaxAdWaterfallInfo: the waterfall name, its latency and the
 * responses of the networks it asked.
 */
package com.applovin.mediation;

import java.util.List;

public class MaxAdWaterfallInfo {
    private final String name;
    private final long latencyMillis;
    private final List<MaxNetworkResponseInfo> networkResponses;

    public MaxAdWaterfallInfo(String name, long latencyMillis, List<MaxNetworkResponseInfo> networkResponses) {
        this.name = name;
        this.latencyMillis = latencyMillis;
        this.networkResponses = networkResponses;
    }

    public String getName() {
        return name;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return networkResponses;
    }
}
