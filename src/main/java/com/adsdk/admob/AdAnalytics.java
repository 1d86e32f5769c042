/*
 * Turns the format helpers' ad events into tracked events, revenue and lifetime value. Each ad
 * event becomes one named event (adsdk_ad_request, adsdk_ad_loaded, ...) whose Bundle carries the
 * values the caller passed, sent through the trackers in com.adsdk.android.ads.events, Firebase
 * first. Two remote settings gate those events: a format whose bit is set in
 * adsdk_events_banned_ad_formats (interstitial 1, rewarded 2, banner 4, mrec 8, native 16, app
 * open 32) sends none, and an event is sent only while its level is at most
 * OxRemoteConfigHelper.getEventLevel() (0: impressions, clicks, rewards and revenue; 1: also
 * requests, loads, shows, display failures and closes; 2: also refused shows, memory limits and
 * disabled units; 3: also callbacks that were not delivered). Revenue always adds to the lifetime
 * value and goes to Adjust ad revenue, Discovery revenue and, while
 * isLogFirebaseAdImpressionEvent(), the Firebase ad impression. The app's AdEventCallback hears
 * every request, show, impression (display), revenue, error and click, whatever the gates say.
 */
package com.adsdk.admob;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.events.OxAdjustEventTracker;
import com.adsdk.android.ads.events.OxDiscoveryEventTracker;
import com.adsdk.android.ads.events.OxFBEventTracker;
import com.adsdk.android.ads.events.OxFirebaseEventTracker;
import com.adsdk.android.ads.events.OxTAEventTracker;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.google.android.gms.ads.AdValue;

import java.util.Currency;

public final class AdAnalytics {

    private static final String TAG = "AdAnalytics";

    /* Event ids, as getEventFrequency takes them; they index NAMES and LEVELS. */
    private static final int EVENT_REQUEST = 1;
    private static final int EVENT_LOADED = 2;
    private static final int EVENT_LOAD_FAILED = 3;
    private static final int EVENT_SHOW = 4;
    private static final int EVENT_SHOW_INVOKED = 5;
    private static final int EVENT_DISPLAYED = 6;
    private static final int EVENT_DISPLAY_FAILED = 7;
    private static final int EVENT_CLICKED = 8;
    private static final int EVENT_CLOSED = 9;
    private static final int EVENT_REWARDED = 10;
    private static final int EVENT_NOT_DELIVERED = 11;
    private static final int EVENT_MEMORY_LIMIT = 12;
    private static final int EVENT_DISABLED = 13;
    private static final int EVENT_REVENUE = 14;

    private static final String[] NAMES = {null, "adsdk_ad_request", "adsdk_ad_loaded",
            "adsdk_ad_load_failed", "adsdk_ad_show", "adsdk_ad_show_invoked", "adsdk_ad_displayed",
            "adsdk_ad_display_failed", "adsdk_ad_clicked", "adsdk_ad_closed", "adsdk_ad_rewarded",
            "adsdk_ad_callback_not_delivered", "adsdk_ad_memory_limit", "adsdk_ad_disabled",
            "adsdk_ad_revenue"};
    /** Lowest event level at which each event is sent. */
    private static final int[] LEVELS = {Integer.MAX_VALUE, 1, 1, 1, 1, 2, 0, 1, 0, 1, 0, 3, 2, 2, 0};

    private AdAnalytics() {
    }

    /* =================================== Ad events =================================== */

    public static void trackLoadRequest(String format, String adUnitId, String placement, int layer) {
        Bundle bundle = values(format, adUnitId, placement);
        bundle.putLong("layer", layer);
        send(EVENT_REQUEST, format, bundle);
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onRequest(format, adUnitId, placement, null, System.currentTimeMillis());
        }
    }

    public static void trackAdLoaded(String format, String adUnitId, String placement, long duration, String adSize,
                                     String networkName, String waterfallName, int responseCount, long latency,
                                     String creativeId, double revenue) {
        Bundle bundle = adValues(format, adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, revenue);
        bundle.putLong("duration", duration);
        bundle.putLong("latency", latency);
        send(EVENT_LOADED, format, bundle);
    }

    public static void trackAdLoadFailed(String format, String adUnitId, String placement, String error, long duration) {
        Bundle bundle = values(format, adUnitId, placement);
        put(bundle, "error", error);
        bundle.putLong("duration", duration);
        send(EVENT_LOAD_FAILED, format, bundle);
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onError(format, adUnitId, placement, null, null, 0, null, 0);
        }
    }

    /** The app asked to show an ad; network and creative are those of the last loaded ad. */
    public static void trackAdShow(String format, String adUnitId, String placement, String networkName, String creativeId) {
        Bundle bundle = values(format, adUnitId, placement);
        put(bundle, "network", networkName);
        put(bundle, "creative_id", creativeId);
        send(EVENT_SHOW, format, bundle);
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onShow(format, adUnitId, placement, networkName, creativeId, 0, 0, null, 0);
        }
    }

    /**
     * A show the app invoked or refused; limitation is null when the show went ahead. adStatus,
     * errorCode and isLoadFailRetry describe the helper's state at that moment.
     */
    public static void trackClientShowInvoked(String format, String adUnitId, String placement, String limitation,
                                              String adStatus, String errorCode, boolean isLoadFailRetry,
                                              long sinceLastShowFailed, boolean isReady) {
        Bundle bundle = values(format, adUnitId, placement);
        put(bundle, "error", limitation);
        put(bundle, "ad_status", adStatus);
        put(bundle, "error_code", errorCode);
        bundle.putLong("is_retry", isLoadFailRetry ? 1 : 0);
        bundle.putLong("duration", sinceLastShowFailed);
        bundle.putLong("is_ready", isReady ? 1 : 0);
        send(EVENT_SHOW_INVOKED, format, bundle);
    }

    public static void trackAdDisplayed(String format, String adUnitId, String placement, String adSize, String networkName,
                                        String waterfallName, int responseCount, long latency, String creativeId,
                                        double revenue) {
        Bundle bundle = adValues(format, adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, revenue);
        bundle.putLong("latency", latency);
        send(EVENT_DISPLAYED, format, bundle);
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onImpression(format, adUnitId, toMicros(revenue), null, networkName, creativeId, responseCount,
                    latency, waterfallName, revenue);
        }
    }

    public static void trackAdDisplayFailed(String format, String adUnitId, String placement, String adSize,
                                            String networkName, String waterfallName, int responseCount,
                                            String creativeId, String error, long duration) {
        Bundle bundle = adValues(format, adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, 0);
        put(bundle, "error", error);
        bundle.putLong("duration", duration);
        send(EVENT_DISPLAY_FAILED, format, bundle);
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onError(format, adUnitId, placement, networkName, creativeId, responseCount, waterfallName, 0);
        }
    }

    public static void trackAdClicked(String format, String adUnitId, String placement, String adSize, String networkName,
                                      String waterfallName, int responseCount, String creativeId, double revenue) {
        send(EVENT_CLICKED, format, adValues(format, adUnitId, placement, adSize, networkName, waterfallName,
                responseCount, creativeId, revenue));
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onClick(format, adUnitId, networkName, creativeId, placement, waterfallName, responseCount, null,
                    toMicros(revenue));
        }
    }

    /** duration is how long the ad was on screen. */
    public static void trackAdClosed(String format, String adUnitId, String placement, String adSize, String networkName,
                                     String waterfallName, int responseCount, long latency, String creativeId,
                                     double revenue, long duration) {
        Bundle bundle = adValues(format, adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, revenue);
        bundle.putLong("latency", latency);
        bundle.putLong("duration", duration);
        send(EVENT_CLOSED, format, bundle);
    }

    public static void trackUserRewarded(String format, String adUnitId, String placement, String adSize, String networkName,
                                         String waterfallName, int responseCount, String creativeId, double revenue) {
        send(EVENT_REWARDED, format, adValues(format, adUnitId, placement, adSize, networkName, waterfallName,
                responseCount, creativeId, revenue));
    }

    /** A callback (Ad_Loaded, Ad_Show, ...) that did not reach the app's listener, and why. */
    public static void trackListenerSkipped(String format, String adUnitId, String placement, String callbackName, String reason) {
        Bundle bundle = values(format, adUnitId, placement);
        put(bundle, "callback", callbackName);
        put(bundle, "reason", reason);
        send(EVENT_NOT_DELIVERED, format, bundle);
    }

    public static void trackMemoryLimitReached(String format, String adUnitId, String placement) {
        send(EVENT_MEMORY_LIMIT, format, values(format, adUnitId, placement));
    }

    /** A load skipped because the unit is on the remote disabled list. */
    public static void trackLoadDisabled(String format, String adUnitId, String placement, String reason, long duration) {
        Bundle bundle = values(format, adUnitId, placement);
        put(bundle, "reason", reason);
        bundle.putLong("duration", duration);
        send(EVENT_DISABLED, format, bundle);
    }

    /* =================================== Revenue =================================== */

    /** AdMob paid event: the value comes in micros of adValue's currency. */
    public static void trackPaidEvent(String adUnitId, String format, String adapter, @Nullable AdValue adValue, String placement) {
        if (adValue == null) {
            return;
        }
        long micros = adValue.getValueMicros();
        OxDiscoveryEventTracker.getInstance().logAdmobImpressionRevenue(adUnitId, adapter, format, placement, micros,
                adValue.getPrecisionType(), currencyNumber(adValue.getCurrencyCode()));
        onRevenue("admob_sdk", "AdMob", format, adUnitId, placement, adapter, null, null, 0, 0,
                micros / 1_000_000.0, adValue.getCurrencyCode());
    }

    /** MAX revenue listener: the revenue comes in US dollars. */
    public static void logAdRevenue(@Nullable MaxAd ad, String placement) {
        if (ad == null) {
            return;
        }
        String format = formatOf(ad.getFormat());
        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
        String waterfallName = waterfall != null ? waterfall.getName() : null;
        int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
        long latency = waterfall != null ? waterfall.getLatencyMillis() : -1;
        // The MAX form takes the format as context, the waterfall as group and the creative as
        // impression; MAX gives no precision code, so 0 (unknown) is passed.
        OxDiscoveryEventTracker.getInstance().logMaxImpressionRevenue(ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName(),
                format, waterfallName, placement, ad.getCreativeId(), "USD", null, 0);
        onRevenue("applovin_max_sdk", "AppLovin", format, ad.getAdUnitId(), placement, ad.getNetworkName(),
                ad.getCreativeId(), waterfallName, responseCount, latency, ad.getRevenue(), "USD");
    }

    private static void onRevenue(String provider, String platform, String format, String adUnitId, String placement,
                                  String networkName, String creativeId, String waterfallName, int responseCount,
                                  long latency, double revenue, String currency) {
        LtvTracker.addLtv(revenue);

        Bundle adjust = values(format, adUnitId, placement);
        put(adjust, "network", networkName);
        adjust.putDouble("revenue", revenue);
        put(adjust, "currency", currency);
        OxAdjustEventTracker.getInstance().trackAdRevenue(provider, adjust);

        if (OxAdSdkManager.getInstance().isLogFirebaseAdImpressionEvent()) {
            Bundle impression = new Bundle();
            put(impression, "ad_platform", platform);
            put(impression, "ad_source", networkName);
            put(impression, "ad_format", format);
            put(impression, "ad_unit_name", adUnitId);
            put(impression, "currency", currency);
            impression.putDouble("value", revenue);
            OxFirebaseEventTracker.getInstance().logFirebaseAdImp(impression);
        }

        Bundle bundle = adValues(format, adUnitId, placement, null, networkName, waterfallName, responseCount, creativeId, revenue);
        put(bundle, "currency", currency);
        send(EVENT_REVENUE, format, bundle);
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onRevenue(format, adUnitId, placement, networkName, creativeId, responseCount, latency,
                    waterfallName, revenue, 0);
        }
    }

    /* =================================== Events =================================== */

    /**
     * Sends one event to every tracker, Firebase first (with the adjust_id user property), then
     * Facebook, TA (only while isLogTaEvent), Discovery's event hook and Adjust. Not gated.
     */
    public static void trackEvent(@NonNull String eventName, @Nullable Bundle bundle) {
        AdLogger.log(TAG, "trackEvent " + eventName + " " + bundle);
        OxFirebaseEventTracker.getInstance().logEventWithUserProperties(eventName, bundle);
        OxFBEventTracker.getInstance().trackEvent(eventName, bundle);
        OxTAEventTracker.getInstance().trackEvent(eventName, bundle);
        OxDiscoveryEventTracker.getInstance().handlerEventValue(eventName, bundle);
        OxAdjustEventTracker.getInstance().trackEvent(eventName, bundle);
    }

    /** The event AdEventRunnable captured, named by its category and carrying its other values. */
    public static void logEvent(String eventCategory, String adUnitId, String placement, String errorMessage,
                                String networkName, String waterfallName, int responseCount, long latencyMillis,
                                String creativeId, double revenue, long timeMillis) {
        Bundle bundle = adValues(null, adUnitId, placement, null, networkName, waterfallName, responseCount, creativeId, revenue);
        put(bundle, "error", errorMessage);
        bundle.putLong("latency", latencyMillis);
        bundle.putLong("time", timeMillis);
        trackEvent(eventCategory, bundle);
    }

    /**
     * How often the event with this id is sent at the current event level: 1 (every time) or 0
     * (never). Ids: 1 request, 2 loaded, 3 load failed, 4 show, 5 show invoked, 6 displayed,
     * 7 display failed, 8 clicked, 9 closed, 10 rewarded, 11 callback not delivered, 12 memory
     * limit, 13 disabled, 14 revenue; any other id gives 0.
     */
    public static int getEventFrequency(int eventId) {
        if (eventId <= 0 || eventId >= LEVELS.length) {
            return 0;
        }
        return LEVELS[eventId] <= OxRemoteConfigHelper.getEventLevel() ? 1 : 0;
    }

    private static void send(int eventId, String format, Bundle bundle) {
        int formatBit = formatBit(format);
        if (formatBit != 0 && OxRemoteConfigHelper.isEventsBanned(formatBit)) {
            AdLogger.log(TAG, "events banned for " + format + ", skip " + NAMES[eventId]);
            return;
        }
        if (getEventFrequency(eventId) == 0) {
            return;
        }
        trackEvent(NAMES[eventId], bundle);
    }

    /* =================================== Values =================================== */

    private static Bundle values(String format, String adUnitId, String placement) {
        Bundle bundle = new Bundle();
        put(bundle, "ad_format", format);
        put(bundle, "ad_unit_id", adUnitId);
        put(bundle, "placement", placement);
        return bundle;
    }

    private static Bundle adValues(String format, String adUnitId, String placement, String adSize, String networkName,
                                   String waterfallName, int responseCount, String creativeId, double revenue) {
        Bundle bundle = values(format, adUnitId, placement);
        put(bundle, "ad_size", adSize);
        put(bundle, "network", networkName);
        put(bundle, "waterfall", waterfallName);
        bundle.putLong("response_count", responseCount);
        put(bundle, "creative_id", creativeId);
        bundle.putDouble("revenue", revenue);
        return bundle;
    }

    /** Null values are left out, so a tracker never receives a key without a value. */
    private static void put(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    private static long toMicros(double revenue) {
        return Math.round(revenue * 1_000_000);
    }

    /** ISO 4217 numeric code (USD 840), or 0 for a missing or unknown currency. */
    private static int currencyNumber(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode).getNumericCode();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int formatBit(String format) {
        if (format == null) {
            return 0;
        }
        switch (format) {
            case "interstitial":
                return 1;
            case "rewarded":
                return 2;
            case "banner":
                return 4;
            case "mrec":
                return 8;
            case "native":
                return 16;
            case "opneAds":
            case "openAds":
                return 32;
            default:
                return 0;
        }
    }

    private static String formatOf(MaxAdFormat format) {
        if (format == MaxAdFormat.INTERSTITIAL) return "interstitial";
        if (format == MaxAdFormat.REWARDED) return "rewarded";
        if (format == MaxAdFormat.BANNER) return "banner";
        if (format == MaxAdFormat.MREC) return "mrec";
        if (format == MaxAdFormat.NATIVE) return "native";
        if (format == MaxAdFormat.APP_OPEN) return "opneAds";
        return format != null ? format.getLabel() : null;
    }
}
