/*
 * Stand-in for the optional Amazon Publisher Services adapter module,
 * com.prilaren.amazon.adapter.OxApsManager (not served here). initApsSdk marks APS as started;
 * from then on every format should load APS, and each load call answers its ApsAdCallback later
 * on the main looper with onSuccess(Bid). Before initApsSdk a load answers onFailure(LoadError)
 * and no format should load APS. Calls are logged.
 * Stand-in hooks: isInitialized(), isDebugEnabled(), getLoadRequests() (formats asked for, in
 * order), reset().
 */
package com.prilaren.amazon.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adsdk.android.ads.util.ApsAdCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OxApsManager {

    public static final OxApsManager INSTANCE = new OxApsManager();

    public static final String FORMAT_BANNER = "banner";
    public static final String FORMAT_INTERSTITIAL = "interstitial";
    public static final String FORMAT_REWARDED = "rewarded";
    public static final String FORMAT_MREC = "mrec";

    private static final String TAG = "OxApsManager";
    private static volatile boolean initialized = false;
    private static volatile boolean debugEnabled = false;
    private static final List<String> loadRequests = new ArrayList<>();

    /** The bid that a successful load hands to onSuccess. */
    public static final class Bid {
        public final String format;
        public final String bidId;

        Bid(String format) {
            this.format = format;
            this.bidId = UUID.randomUUID().toString();
        }

        @Override
        public String toString() {
            return "Bid{format=" + format + ", bidId=" + bidId + "}";
        }
    }

    /** The error that a failed load hands to onFailure. */
    public static final class LoadError {
        public final int code;
        public final String message;

        LoadError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "LoadError{code=" + code + ", message=" + message + "}";
        }
    }

    private OxApsManager() {
    }

    public void enableApsDebug(boolean enabled) {
        debugEnabled = enabled;
        Log.d(TAG, "enableApsDebug " + enabled);
    }

    public void initApsSdk(Activity activity) {
        initialized = true;
        Log.d(TAG, "initApsSdk");
    }

    public void loadApsBannerAd(Context context, ApsAdCallback callback) {
        load(FORMAT_BANNER, callback);
    }

    public void loadApsInterstitialAd(Context context, ApsAdCallback callback) {
        load(FORMAT_INTERSTITIAL, callback);
    }

    public void loadApsRewardAd(Context context, ApsAdCallback callback) {
        load(FORMAT_REWARDED, callback);
    }

    public void loadApsMrecAd(Context context, ApsAdCallback callback) {
        load(FORMAT_MREC, callback);
    }

    public boolean shouldLoadApsBanner(Context context) {
        return initialized;
    }

    public boolean shouldLoadApsInterstitial(Context context) {
        return initialized;
    }

    public boolean shouldLoadApsRewarded(Context context) {
        return initialized;
    }

    public boolean shouldLoadApsMrec(Context context) {
        return initialized;
    }

    private static void load(String format, ApsAdCallback callback) {
        synchronized (loadRequests) {
            loadRequests.add(format);
        }
        Log.d(TAG, "load " + format);
        final boolean started = initialized;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (started) {
                Bid bid = new Bid(format);
                Log.d(TAG, "load " + format + " success " + bid);
                callback.onSuccess(bid);
            } else {
                LoadError error = new LoadError(-1, "APS SDK is not initialized");
                Log.d(TAG, "load " + format + " failure " + error);
                callback.onFailure(error);
            }
        });
    }

    /** Stand-in hook: whether initApsSdk has run. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Stand-in hook: the last value handed to enableApsDebug. */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /** Stand-in hook: the formats asked to load so far, in order. */
    public static List<String> getLoadRequests() {
        synchronized (loadRequests) {
            return new ArrayList<>(loadRequests);
        }
    }

    /** Stand-in hook: back to not started, debug off, no load requests. */
    public static void reset() {
        initialized = false;
        debugEnabled = false;
        synchronized (loadRequests) {
            loadRequests.clear();
        }
    }
}
