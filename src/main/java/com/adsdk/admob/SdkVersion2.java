/*
 * Exposes a fixed SDK version string through a static getter.
 */
package com.adsdk.admob;

/**
 * 广告sdk版本
 */

public final class SdkVersion2 {
    public static final SdkVersion2 INSTANCE = new SdkVersion2();

    public static final String getVersion() {
        return "6.20.0.0";
    }

}
