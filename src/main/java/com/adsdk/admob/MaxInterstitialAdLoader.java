/*
 * Wraps one AppLovin MAX interstitial unit. loadAd builds a fresh MaxInterstitialAd, applies the
 * extra parameters and, when allowed, waits for an APS result before loading under a 60-second
 * timeout. maxListener receives the SDK events, passes load results to the AdHelperListener and
 * reports load, show, click and close data with waterfall details to the AdEventCallback.
 * showAdDelayed shows the ad 100 ms later. Closing the ad destroys the instance and posts
 * reloadAd, which checks a remote disable list before loading again. The timeout and that reload
 * are posted on the shared main handler under callback, the owning helper's listener, so that the
 * helper's destroyAd can cancel them; a load result and destroyAd remove this loader's timeout.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ApsAdCallback;
import com.adsdk.android.ads.util.OxApsAdManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class MaxInterstitialAdLoader extends AbstractAdHelper {

    public final Activity activity;
    public final String placement;
    /**
     * Replaced by a new instance on every loadAd call, after the earlier one is destroyed, so
     * anything set directly on an earlier instance does not carry over.
     */
    public MaxInterstitialAd interstitialAd;
    public final AdEventCallback callback;
    public final boolean apsEnabled;

    /**
     * Kept from the last showAd call so that the display, click, close and revenue reports can
     * include it.
     */
    public String showPlacement;
    public AdHelperListener listener;

    /**
     * Set just before the MAX load starts, at once or once APS answers; all load, failure and
     * display-failure durations are measured from it.
     */
    public long loadStartTime;
    /**
     * This loader's 60-second timeout, kept so that only it is removed from the shared handler.
     */
    private final Runnable requestTimeout = this::onRequestTimeout;
    /**
     * Set when showAdDelayed is called, before the 100 ms delay, so the close duration reported in
     * onAdHidden includes that delay.
     */
    public long showStartTime;
    public final boolean reloadOnFail;
    /**
     * Raw map whose keys and values are cast to String in applyExtraParams, so any other type
     * there throws ClassCastException during loadAd.
     */
    public final HashMap extraParams;

    /**
     * adUnitId and layer are fields inherited from AbstractAdHelper; nothing loads until loadAd
     * is called.
     */
    public MaxInterstitialAdLoader(String adUnitId, Activity activity, String placement, int layer, HashMap extraParams, AdEventCallback callback, boolean apsEnabled, boolean reloadOnFail) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.placement = placement;
        this.layer = layer;
        this.extraParams = extraParams;
        this.callback = callback;
        this.apsEnabled = apsEnabled;
        // The helpers pass their last-layer flag in this position.
        this.lastLayer = apsEnabled;
        this.reloadOnFail = reloadOnFail;
    }

    public boolean isAdReady() {
        // An ad counts as ready only when an instance exists, the SDK reports it ready and the
        // device has network access.
        return interstitialAd != null && interstitialAd.isReady() && AppUtils.isNetworkAvailable(activity);
    }

    public final void scheduleTimeout() {
        // Runs onRequestTimeout after 60 * 1000 ms = 60 s unless a load result or destroyAd
        // removes it first.
        HandlerProvider.getInstance().getMainHandler().postAtTime(requestTimeout, callback, SystemClock.uptimeMillis() + 60 * 1000L);
    }

    /**
     * Treats a load that did not finish in time as failed. With layer = 2 it reports the reason
     * "2_Floor_Timeout" and the code "2_9999", and the tracker is skipped once the ad has been
     * hidden.
     */
    private void onRequestTimeout() {
        AdLogger.info("Request MaxInterstitialAdHelper onAdLoadFailed Adapter request timeout");
        if (interstitialAd != null) {
            // The instance is destroyed but the field is kept, so null checks elsewhere still see
            // it.
            interstitialAd.destroy();
        }
        if (null != listener) {
            listener.onAdLoadFailed(this, layer + "_Floor_Timeout");
        }
        if (null != callback && !isCloseReload) {
            callback.onRequest(adUnitId, layer + "_9999", layer + "_Floor_Timeout", placement, elapsedSince(loadStartTime));
        }
    }

    /**
     * 在onAdDisplayFailed和onAdHidden中调用，重新加载广告
     */
    public final void reloadAd() {
        AdLogger.info("Request MaxInterstitialAdHelper reloadAd");
        String disableInterIds = OxRemoteConfigHelper.getDisableInterIds();
        AdLogger.info("Request DisableInterIds : " + disableInterIds);
        // When isDisabled matches this unit against the remote list, the reload is skipped and
        // only logged, so no new instance is created.
        if (isDisabled(disableInterIds)) {
            AdAnalytics.trackLoadDisabled("interstitial", adUnitId, placement, "Ad Disable ID", elapsedSince(loadStartTime));
            return;
        }
        // Reuses the listener from the last loadAd call, which may be null if none was given.
        this.loadAd(this.listener);
    }

    /*
     * 启动广告加载
     */
    @Override
    public void loadAd(AdHelperListener listener) {
        AdAnalytics.trackLoadRequest("interstitial", adUnitId, placement, layer);
        this.listener = listener;
        // A new SDK instance per load, so the listener, tracking and parameters below are attached
        // again each time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // 应用附加参数
        applyExtraParams(interstitialAd);
        // 设置监听器
        interstitialAd.setListener(maxListener);
        // 追踪 LoadTracker
        AdLoadTracker.getInstance().trackLoad(interstitialAd, OxAdSdkManager.getInstance().isDebugEnabled());
        // 禁用自动重试，防止广告自动重复加载
        interstitialAd.setExtraParameter("disable_auto_retries", "true");
        // In the APS branch loadAd is deferred to apsCallback, which schedules the timeout and
        // starts the load once APS answers.
        if (OxApsAdManager.getInstance().shouldLoadApsInterstitial(activity) && apsEnabled) {
            AdLogger.info("Request MaxInterstitialAdHelper Aps " + adUnitId + ", Layers" + layer);
            // 请求亚马逊 API
            OxApsAdManager.getInstance().loadApsInterstitialAd(
                    OxAdSdkManager.getInstance().getContext(),
                    apsCallback);
        } else {
            AdLogger.info("Request MaxInterstitialAdHelper " + adUnitId + ", Layers" + layer);
            // The start time is recorded before the timeout and the load, so both measure from the
            // same moment.
            loadStartTime = System.currentTimeMillis();
            scheduleTimeout();
            interstitialAd.loadAd();
        }
    }

    public long elapsedSince(long startTime) {
        return (System.currentTimeMillis() - startTime);
    }

    /**
     * 应用附加参数
     */
    public void applyExtraParams(MaxInterstitialAd interstitialAd) {
        // An empty map adds nothing; every entry is copied onto the given instance.
        if (extraParams.isEmpty()) return;
        for (Object o : extraParams.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            interstitialAd.setExtraParameter((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Affects only the current instance and does nothing before the first load; the next loadAd
     * starts with extraParams only.
     */
    public void setExtraParameter(String key, String value) {
        if (interstitialAd != null)
            interstitialAd.setExtraParameter(key, value);
    }

    public void showAdDelayed(String showPlacement) {
        showStartTime = System.currentTimeMillis();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(() -> showAd(showPlacement), 100);
    }

    private void notifyRevenue(MaxAd ad) {
        AdAnalytics.logAdRevenue(ad, showPlacement);
    }

    /**
     * 设置收益监听并展示广告
     */
    private void showAd(String showPlacement) {
        // showPlacement is stored first so that listener callbacks during the show report the
        // placement of this show.
        this.showPlacement = showPlacement;
        if (null != interstitialAd) {
            // The revenue listener is attached just before showing, so paid events are logged with
            // the current showPlacement.
            interstitialAd.setRevenueListener(ad -> notifyRevenue(ad));
            interstitialAd.showAd(showPlacement, activity);
        }
    }

    /**
     * Sends the last loaded ad's data to callback.onImpression; it does nothing after destroyAd or
     * before any load succeeds. A missing waterfall is reported as a null name and -1 for size and
     * latency.
     */
    public void reportLoaded() {
        if (null != callback && null != loadedAd) {
            MaxAdWaterfallInfo waterfall = loadedAd.getWaterfall();
            String waterfallName = (null != waterfall) ? waterfall.getName() : null;
            int responseCount = (null != waterfall) ? waterfall.getNetworkResponses().size() : -1;
            long latencyMillis = (null != waterfall) ? waterfall.getLatencyMillis() : -1;
            callback.onImpression(
                    adUnitId,
                    placement,
                    elapsedSince(loadStartTime),
                    null,
                    loadedAd.getNetworkName(),
                    waterfallName,
                    responseCount,
                    latencyMillis,
                    loadedAd.getCreativeId(),
                    loadedAd.getRevenue());
        }
    }

    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Removes this loader's pending 60-second timeout, so a destroyed ad cannot later report a
        // timeout.
        HandlerProvider.getInstance().getMainHandler().removeCallbacks(requestTimeout);
        loadedAd = null;
    }

    /**
     * Both outcomes still load the MAX ad: success attaches the APS response and failure attaches
     * the error as a local extra parameter, and then the timeout starts.
     */
    public final ApsAdCallback apsCallback = new ApsAdCallback() {
        @Override
        public void onFailure(Object adError) {
            AdLogger.info("Request MaxInterstitialAdHelper Aps onFailure");
            if (null != interstitialAd) {
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                loadStartTime = System.currentTimeMillis();
                scheduleTimeout();
                interstitialAd.loadAd();
            }
        }

        @Override
        public void onSuccess(Object response) {
            AdLogger.info("Request MaxInterstitialAdHelper Aps onSuccess");
            if (null != interstitialAd) {
                interstitialAd.setLocalExtraParameter("amazon_ad_response", response);
                loadStartTime = System.currentTimeMillis();
                scheduleTimeout();
                interstitialAd.loadAd();
            }
        }
    };

    public final MaxAdListener maxListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            AdLogger.info("Request MaxInterstitialAdHelper onAdLoaded, " + adUnitId);
            // Kept for reportLoaded and cleared by destroyAd.
            loadedAd = ad;
            if (null != listener) {
                listener.onAdLoaded(MaxInterstitialAdLoader.this);
            }
            // Cancels the pending timeout once the ad has loaded, after the listener has already
            // been told.
            HandlerProvider.getInstance().getMainHandler().removeCallbacks(requestTimeout);
            AdLogger.info("Request MaxInterstitialAdHelper onAdLoaded, isCloseReload == " + isCloseReload);
            // isCloseReload is set in onAdHidden and never cleared in this class, so reloads after the
            // first close skip tracker reports.
            if (null != callback && !isCloseReload) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = (null != waterfall) ? waterfall.getName() : null;
                int responseCount = (null != waterfall) ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = (null != waterfall) ? waterfall.getLatencyMillis() : -1;
                callback.onImpression(
                        adUnitId,
                        placement,
                        elapsedSince(loadStartTime),
                        null,
                        ad.getNetworkName(),
                        waterfallName,
                        responseCount,
                        latencyMillis,
                        ad.getCreativeId(),
                        ad.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, final MaxError err) {
            AdLogger.info("Request MaxInterstitialAdHelper onAdLoadFailed " + err.getMessage() + adUnitId);
            // Removed before the listener hears of it, since the listener may start a new load.
            HandlerProvider.getInstance().getMainHandler().removeCallbacks(requestTimeout);
            if (null != listener) {
                listener.onAdLoadFailed(MaxInterstitialAdLoader.this, err.getMessage());
            }
            if (null != callback && !isCloseReload) {
                // The numeric error code is turned into text by concatenating it with an empty
                // string.
                callback.onRequest(adUnitId, err.getCode() + "", err.getMessage(), placement, elapsedSince(loadStartTime));
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, final MaxError err) {
            // Reports the failed display through callback.onClick with the error message, and
            // measures the duration from the load start, not the show start.
            if (null != callback) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = (null != waterfall) ? waterfall.getName() : null;
                int responseCount = (null != waterfall) ? waterfall.getNetworkResponses().size() : -1;
                callback.onClick(ad.getAdUnitId(), err.getMessage(), showPlacement, null, ad.getNetworkName(), waterfallName, responseCount, ad.getCreativeId(), elapsedSince(loadStartTime));
            }
            // A reload after a display failure happens only when the helper was built with
            // reloadOnFail.
            if (reloadOnFail) {
                reloadAd();
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            if (null != callback) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = (null != waterfall) ? waterfall.getName() : null;
                int responseCount = (null != waterfall) ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = (null != waterfall) ? waterfall.getLatencyMillis() : -1;
                callback.onShow(adUnitId, showPlacement, null, ad.getNetworkName(), waterfallName, responseCount, latencyMillis, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (null != callback) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = (null != waterfall) ? waterfall.getName() : null;
                int responseCount = (null != waterfall) ? waterfall.getNetworkResponses().size() : -1;
                callback.onError(adUnitId, showPlacement, null, ad.getNetworkName(), waterfallName, responseCount, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (null != callback) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = (null != waterfall) ? waterfall.getName() : null;
                int responseCount = (null != waterfall) ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = (null != waterfall) ? waterfall.getLatencyMillis() : -1;
                callback.onRevenue(
                        adUnitId,
                        showPlacement,
                        null,
                        ad.getNetworkName(),
                        waterfallName,
                        responseCount,
                        latencyMillis,
                        ad.getCreativeId(),
                        ad.getRevenue(),
                        elapsedSince(showStartTime));
            }
            // isCloseReload is set before destroyAd and the reload, so the report skips in later loads
            // apply to them.
            isCloseReload = true;
            destroyAd();
            // 在收到 onAdHidden 回调后，用户应该加载新广告
            HandlerProvider.getInstance().getMainHandler().postAtTime(() -> reloadAd(), callback, SystemClock.uptimeMillis());
        }
    };
}
