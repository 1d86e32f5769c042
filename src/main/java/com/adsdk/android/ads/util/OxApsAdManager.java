/*
 * Forwards APS initialization, debug switching, ad loading and load-eligibility checks to the
 * OxApsManager.INSTANCE singleton, passing the caller's context or activity and callback through
 * unchanged. Every call is wrapped in a catch of Throwable, so errors as well as exceptions from
 * the adapter are logged and swallowed instead of reaching the caller. The load methods then
 * simply do nothing and the should-load checks answer false, which lets callers skip APS without
 * their own error handling.
 */
package com.adsdk.android.ads.util;

import android.app.Activity;
import android.content.Context;

import com.adsdk.admob.AdLogger;
import com.prilaren.amazon.adapter.OxApsManager;

public class OxApsAdManager {
    /**
     * Built lazily in getInstance with double-checked locking; the private constructor makes that
     * the only way to obtain one.
     */
    private static volatile OxApsAdManager instance;

    private OxApsAdManager() {
    }

    public static OxApsAdManager getInstance() {
        if (instance == null) {
            synchronized (OxApsAdManager.class) {
                if (instance == null) {
                    instance = new OxApsAdManager();
                }
            }
        }

        return instance;
    }

    public void enableApsDebug(boolean enabled) {
        try {
            OxApsManager.INSTANCE.enableApsDebug(enabled);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
        }
    }

    public void initApsSdk(Activity activity) {
        try {
            OxApsManager.INSTANCE.initApsSdk(activity);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
        }
    }

    /**
     * The callback is handed to the adapter as is; this wrapper never calls it, even when
     * forwarding throws.
     */
    public void loadApsBannerAd(Context context, ApsAdCallback callback) {
        try {
            OxApsManager.INSTANCE.loadApsBannerAd(context, callback);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
        }
    }

    public void loadApsInterstitialAd(Context context, ApsAdCallback callback) {
        try {
            OxApsManager.INSTANCE.loadApsInterstitialAd(context, callback);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
        }
    }

    public void loadApsRewardAd(Context context, ApsAdCallback callback) {
        try {
            OxApsManager.INSTANCE.loadApsRewardAd(context, callback);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
        }
    }

    public void loadApsMrecAd(Context context, ApsAdCallback callback) {
        try {
            OxApsManager.INSTANCE.loadApsMrecAd(context, callback);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
        }
    }

    public boolean shouldLoadApsBanner(Context context) {
        try {
            return OxApsManager.INSTANCE.shouldLoadApsBanner(context);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
            // Returning false on failure means a broken adapter reads as not eligible to load.
            return false;
        }
    }

    public boolean shouldLoadApsInterstitial(Context context) {
        try {
            return OxApsManager.INSTANCE.shouldLoadApsInterstitial(context);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
            return false;
        }
    }

    public boolean shouldLoadApsRewarded(Context context) {
        try {
            return OxApsManager.INSTANCE.shouldLoadApsRewarded(context);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
            return false;
        }
    }

    public boolean shouldLoadApsMrec(Context context) {
        try {
            return OxApsManager.INSTANCE.shouldLoadApsMrec(context);
        } catch (Throwable e) {
            AdLogger.error("Internal error in ApsAdManager:" + e);
            return false;
        }
    }
}
