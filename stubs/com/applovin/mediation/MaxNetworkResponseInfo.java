/*
 * Stand-in for AppLovin MAX's MaxNetworkResponseInfo: one network's answer in a waterfall.
 */
package com.applovin.mediation;

public class MaxNetworkResponseInfo {
    private final String networkName;
    private final long latencyMillis;

    public MaxNetworkResponseInfo(String networkName, long latencyMillis) {
        this.networkName = networkName;
        this.latencyMillis = latencyMillis;
    }

    public String getNetworkName() {
        return networkName;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
