/*
 * Forwards custom events, ad-revenue reports and attribution lookups to OxAdjustPlugin.INSTANCE
 * through one lazily created shared tracker that holds no state of its own. Every method logs its
 * call at debug level, then delegates inside a try that catches Throwable, so Errors as well as
 * exceptions from the plugin are logged and never reach the caller. The three attribution getters
 * return null after such a failure.
 */
package com.adsdk.android.ads.events;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdLogger;
import com.adsdk.oxadjustplugin.OxAdjustPlugin;

public class OxAdjustEventTracker {
    public static volatile OxAdjustEventTracker instance;

    /**
     * Double-checked locking: the outer null test skips the class lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building an instance. The
     * volatile field publishes the fully constructed object to other threads.
     */
    public static OxAdjustEventTracker getInstance() {
        if (instance == null) {
            synchronized (OxAdjustEventTracker.class) {
                if (instance == null) {
                    instance = new OxAdjustEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Only the event name is logged, not the extras; a null Bundle is handed to the plugin as is.
     */
    public void trackEvent(@NonNull String eventName, @Nullable Bundle extras) {
        AdLogger.debug("trackEvent eventName : " + eventName);
        try {
            OxAdjustPlugin.INSTANCE.trackEvent(eventName, extras);
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxAdjustPlugin：" + throwable);
        }
    }

    public void trackAdRevenue(@NonNull String provider, @Nullable Bundle bundle) {
        AdLogger.debug("trackAdRevenue");
        try {
            OxAdjustPlugin.INSTANCE.trackAdRevenue(provider, bundle);
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxAdjustPlugin：" + throwable);
        }
    }

    /**
     * Null means the plugin call threw; the network and campaign getters below follow the same
     * pattern, so callers must handle null from all three.
     */
    public String getAdidByAttribution() {
        AdLogger.debug("getAdidByAttribution");
        try {
            return OxAdjustPlugin.INSTANCE.getAdidByAttribution();
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxAdjustPlugin：" + throwable);
        }
        return null;
    }

    public String getNetworkByAttribution() {
        AdLogger.debug("getNetworkByAttribution");
        try {
            return OxAdjustPlugin.INSTANCE.getNetworkByAttribution();
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxAdjustPlugin：" + throwable);
        }
        return null;
    }

    public String getCampaignByAttribution() {
        AdLogger.debug("getCampaignByAttribution");
        try {
            return OxAdjustPlugin.INSTANCE.getCampaignByAttribution();
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxAdjustPlugin：" + throwable);
        }
        return null;
    }
}
