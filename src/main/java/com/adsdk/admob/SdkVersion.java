/*
 * Supplies the SDK version string through a static getter.
 */
package com.adsdk.admob;

public final class SdkVersion {
    public static final SdkVersion INSTANCE = new SdkVersion();
    public static final String getVersion() {
        return "6.20.0";
    }
}
