/*
 * Small shared helpers.
 */
package com.adsdk.admob;

public final class SdkUtils {

    private SdkUtils() {
    }

    /**
     * Marks a value as read on purpose; it has no effect.
     */
    public static void consume(Object value) {
    }
}
