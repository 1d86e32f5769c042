/*
 * Reports ad impression revenue to OxDiscoveryPlugin.INSTANCE and routes tracked-event callbacks
 * to InstallDays. The Android context is not stored here; it is fetched from OxAdSdkManager on
 * every call, so it reflects whatever that manager holds at the time. Each call is wrapped in a
 * Throwable catch that logs and discards the failure, so ad callbacks that report revenue are
 * never interrupted by it.
 */
package com.adsdk.android.ads.events;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.adsdk.admob.AdLogger;
import com.adsdk.admob.InstallDays;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.oxdiscoveryplugin.OxDiscoveryPlugin;

public class OxDiscoveryEventTracker {
    public static volatile OxDiscoveryEventTracker instance;

    /**
     * Same volatile double-checked lazy initialisation as the other trackers; the instance is
     * created on first use, not at class load.
     */
    public static OxDiscoveryEventTracker getInstance() {
        if (instance == null) {
            synchronized (OxDiscoveryEventTracker.class) {
                if (instance == null) {
                    instance = new OxDiscoveryEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * MAX-style revenue arrives as a double amount with a string currency. Every argument except
     * revenue and precision may be null and is forwarded in the same order after the context.
     */
    public void logMaxImpressionRevenue(@Nullable String adId, double revenue, @Nullable String networkName, @Nullable String context,
                                        @Nullable String group, @Nullable String placement, @Nullable String adImpression, @Nullable String currency,
                                        @Nullable String extra, int precision) {
        try {
            OxDiscoveryPlugin.INSTANCE.logMaxImpressionRevenue(OxAdSdkManager.getInstance().getContext(), adId, revenue, networkName, context, group, placement, adImpression, currency, extra, precision);
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxDiscoveryPlugin：" + throwable);
        }
    }

    /**
     * The AdMob variant differs from the MAX one: revenue is a long, and precision and currency
     * are both integers, so the caller must supply them in the AdMob form rather than as a decimal
     * amount.
     */
    public void logAdmobImpressionRevenue(@Nullable String adId, @Nullable String networkName, @Nullable String context,
                                          @Nullable String placement, long revenue, int precision, int currency) {
        try {
            OxDiscoveryPlugin.INSTANCE.logAdmobImpressionRevenue(OxAdSdkManager.getInstance().getContext(), adId, networkName, context, placement, revenue, precision, currency);
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxDiscoveryPlugin：" + throwable);
        }
    }

    /**
     * Despite living in this tracker, the event goes to InstallDays.handleEvent, not to the
     * Discovery plugin; any failure is still logged under the OxDiscoveryPlugin label.
     */
    public void handlerEventValue(String eventName, Bundle bundle) {
        try {
            AdLogger.debug("onEventTracked eventName = " + eventName);
            InstallDays.handleEvent(eventName, bundle);
        } catch (Throwable throwable) {
            AdLogger.error("Internal error in OxDiscoveryPlugin：" + throwable);
        }
    }
}
