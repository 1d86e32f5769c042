/*
 * Sends named events with optional extras to OxFBPlugin.INSTANCE, passing the context held by
 * OxAdSdkManager at call time. Any Throwable from the plugin is logged and swallowed, so event
 * tracking never interrupts the caller.
 */
package com.adsdk.android.ads.events;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdLogger;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.oxfbplugin.OxFBPlugin;

public class OxFBEventTracker {
    public static volatile OxFBEventTracker instance;

    public static OxFBEventTracker getInstance() {
        if (instance == null) {
            synchronized (OxFBEventTracker.class) {
                if (instance == null) {
                    instance = new OxFBEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the Adjust tracker, nothing is logged on success; only failures produce output.
     */
    public void trackEvent(@NonNull String eventName, @Nullable Bundle bundle) {
        try {
            OxFBPlugin.INSTANCE.trackEvent(OxAdSdkManager.getInstance().getContext(), eventName, bundle);
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxFBPlugin, Error: " + throwable);
        }
    }
}
