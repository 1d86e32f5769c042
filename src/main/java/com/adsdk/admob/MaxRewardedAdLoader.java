/*
 * Wraps one AppLovin MAX rewarded ad unit for a single mediation layer. It loads the ad, stops
 * waiting after 60 seconds, shows it, and forwards each lifecycle event to an AdEventListener and
 * an AdHelperListener. loadAd builds the MaxRewardedAd and either loads it directly or first waits
 * for the Aps callback. Either way a floor-timeout is posted on the shared main Handler under
 * eventListener, the owning helper's listener, and a load result or destroyAd removes it; the
 * helper's destroyAd cancels what its loaders posted. Showing goes through showAdDelayed, which
 * resets userRewarded. onAdHidden then settles any missing reward, destroys the ad and posts a
 * reload, after setting isCloseReload so that later load results skip request and impression
 * reporting.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ApsAdCallback;
import com.adsdk.android.ads.util.OxApsAdManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MaxRewardedAdLoader extends AbstractAdHelper {
    /**
     * Replaced on every loadAd and read from MAX callbacks and posted lambdas, hence volatile.
     */
    public volatile MaxRewardedAd rewardedAd;
    public final Activity activity;
    public final String placementName;
    public final HashMap extraParameters;
    public final boolean reloadOnFailure;
    public final boolean apsEnabled;
    /**
     * Wall-clock start of the current load, set just before the MAX load starts, at once or once
     * Aps answers; getElapsedTime subtracts it to get load latency.
     */
    public long loadStartTime;
    /**
     * This loader's floor-timeout, kept so that only it is removed from the shared Handler.
     */
    private final Runnable floorTimeout = () -> onFloorTimeout();
    public long showStartTime;
    /**
     * Kept so reloadAdInternal can start a new load with the same listener that the last loadAd
     * received.
     */
    public AdHelperListener callback;
    public final AdEventListener eventListener;
    public com.adsdk.android.ads.rewarded.MaxRewardedAdHelper rewardedAdHelper;
    /**
     * Placement passed to showAd; show, click, reward and revenue events report it, while load
     * events report placementName.
     */
    public String showPlacement;
    /**
     * Uptime at onAdDisplayed, compared in onAdHidden to measure how long the ad stayed on screen.
     */
    public long displayTime = 0;
    //用于判定用户是否获取奖励
    public volatile boolean userRewarded = false;

    public MaxRewardedAdLoader(String adUnitId, Activity activity, String placement,
                               int layer, HashMap extraParameters,
                               AdEventListener eventListener, boolean apsEnabled, boolean reloadOnFailure,
                               com.adsdk.android.ads.rewarded.MaxRewardedAdHelper rewardedAdHelper) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.placementName = placement;
        this.layer = layer;
        this.extraParameters = extraParameters;
        this.eventListener = eventListener;
        this.apsEnabled = apsEnabled;
        // The helpers pass their last-layer flag in this position.
        this.lastLayer = apsEnabled;
        this.reloadOnFailure = reloadOnFailure;
        this.rewardedAdHelper = rewardedAdHelper;
    }

    /**
     * Both outcomes end the same way: the Aps result is attached as a local extra parameter, the
     * timeout is armed and the MAX load starts, so a failed Aps request still loads the ad.
     */
    public final ApsAdCallback apsCallback = new ApsAdCallback() {
        @Override
        public void onSuccess(Object response) {
            AdLogger.debug("Request MaxRewardedAdHelper Aps onSuccess");
            if (rewardedAd != null) {
                rewardedAd.setLocalExtraParameter("amazon_ad_response", response);
                loadStartTime = System.currentTimeMillis();
                scheduleTimeoutCheck();
                rewardedAd.loadAd();
            }
        }

        @Override
        public void onFailure(Object adError) {
            AdLogger.debug("Request MaxRewardedAdHelper Aps onSuccess");
            if (rewardedAd != null) {
                rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                loadStartTime = System.currentTimeMillis();
                scheduleTimeoutCheck();
                rewardedAd.loadAd();
            }
        }
    };

    /**
     * Single listener instance set on every MaxRewardedAd this helper creates.
     */
    public final MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(final MaxAd maxAd) {
            AdLogger.debug("Request MaxRewardedAdHelper onAdLoaded, " + adUnitId);
            loadedAd = maxAd;
            if (callback != null) {
                callback.onAdLoaded(MaxRewardedAdLoader.this);
            }
            // Cancels the floor-timeout posted by scheduleTimeoutCheck.
            HandlerProvider.getInstance().getMainHandler().removeCallbacks(floorTimeout);
            loadedAd = maxAd;
            AdLogger.debug("Request MaxRewardedAdHelper onAdLoaded, isCloseReload == " + isCloseReload);
            // Once an ad has been closed, isCloseReload stays true, so impressions from reloads
            // are not reported here.
            if (eventListener != null && !isCloseReload) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                // -1 marks a missing waterfall for both the response count and the latency.
                int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                eventListener.onImpression(adUnitId, placementName, getElapsedTime(loadStartTime), null,
                        maxAd.getNetworkName(), waterfallName, responseCount, latencyMillis,
                        maxAd.getCreativeId(), maxAd.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            AdLogger.debug("Request MaxRewardedAdHelper onAdLoadFailed " + error.getMessage());
            // Removed before the callback hears of it, since the callback may start a new load.
            HandlerProvider.getInstance().getMainHandler().removeCallbacks(floorTimeout);
            if (callback != null) {
                callback.onAdLoadFailed(MaxRewardedAdLoader.this, error.getMessage());
            }
            AdLogger.debug("Request MaxRewardedAdHelper onAdLoadFailed, isCloseReload == " + isCloseReload);
            if (eventListener != null && !isCloseReload) {
                eventListener.onRequest(adUnitId, "" + error.getCode(), error.getMessage(), placementName, getElapsedTime(loadStartTime));
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd maxAd) {
            // Uptime is used, so the 15-second check in onAdHidden is not affected by wall-clock
            // changes.
            displayTime = SystemClock.uptimeMillis();
            if (eventListener != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                eventListener.onShow(adUnitId, showPlacement, null, maxAd.getNetworkName(), waterfallName, responseCount,
                        latencyMillis, maxAd.getCreativeId(), maxAd.getRevenue());
            }
        }

        @Override
        public void onAdHidden(final MaxAd maxAd) {
            if (eventListener != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                //未收到奖励回调时，关闭广告时补发奖励
                if (!userRewarded) {
                    //获取广告网络名称
                    String networkName = maxAd.getNetworkName();
                    //判断是否是Admob平台
                    if (isAdMobNetwork(networkName)) {
                        //判断滞留时间是否大于等于15秒
                        if (SystemClock.uptimeMillis() - displayTime >= TimeUnit.SECONDS.toMillis(15)) {
                            // Example: displayed at uptime 1,000 ms and hidden at 16,000 ms gives
                            // 15,000 ms, which meets the threshold and sends a reward; hidden at
                            // 15,999 ms sends none. The fallback AdReward has no label or amount
                            // set.
                            eventListener.onReward(new AdReward(), adUnitId, showPlacement, maxAd.getNetworkName(), waterfallName, responseCount, maxAd.getCreativeId(), maxAd.getRevenue());
                        }
                    } else {
                        //如果不是Admob平台直接回调
                        eventListener.onReward(new AdReward(), adUnitId, showPlacement, maxAd.getNetworkName(), waterfallName, responseCount, maxAd.getCreativeId(), maxAd.getRevenue());
                    }
                }
                eventListener.onRevenue(adUnitId, showPlacement, null, maxAd.getNetworkName(),
                        waterfallName, responseCount, latencyMillis, maxAd.getCreativeId(),
                        maxAd.getRevenue(), getElapsedTime(showStartTime));
            }
            // Set before destroy and reload so the reload's load results are not reported as new
            // requests or impressions.
            isCloseReload = true;
            destroyAd();
            // Runs on the main looper after this callback returns, unless the helper's destroyAd
            // cancels it first.
            HandlerProvider.getInstance().getMainHandler().postAtTime(() -> reloadAd(), eventListener, SystemClock.uptimeMillis());
        }

        private void reloadAd() {
            reloadAdInternal();
        }


        @Override
        public void onAdClicked(final MaxAd maxAd) {
            if (eventListener != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                eventListener.onError(adUnitId, showPlacement, null, maxAd.getNetworkName(), waterfallName,
                        responseCount, maxAd.getCreativeId(), maxAd.getRevenue());
            }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
            if (eventListener != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                eventListener.onClick(maxAd.getAdUnitId(), error.getMessage(), showPlacement, null,
                        maxAd.getNetworkName(), waterfallName, responseCount, maxAd.getCreativeId(),
                        getElapsedTime(loadStartTime));
            }
            // With reloadOnFailure false, a failed display leaves the helper idle until something
            // calls loadAd again.
            if (reloadOnFailure) {
                reloadAdInternal();
            }
        }

        @Override
        public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
            // Set before the event is sent, so onAdHidden for the same show skips the fallback
            // reward.
            userRewarded = true;
            if (eventListener != null) {
                AdReward adReward = new AdReward();
                adReward.setLabel(reward.getLabel());
                adReward.setAmount(reward.getAmount());
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                eventListener.onReward(adReward, adUnitId, showPlacement, ad.getNetworkName(), waterfallName, responseCount,
                        ad.getCreativeId(), ad.getRevenue());
            }
        }
    };

    /**
     * Runs 60 seconds after scheduleTimeoutCheck unless it was removed first. For layer 2
     * it reports reason "2_Floor_Timeout" and code "2_9999".
     */
    private void onFloorTimeout() {
        AdLogger.debug("Request MaxRewardedAdHelper onAdLoadFailed Adapter request timeout");
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        if (callback != null) {
            callback.onAdLoadFailed(MaxRewardedAdLoader.this, layer + "_Floor_Timeout");
        }
        if (eventListener != null && !isCloseReload) {
            eventListener.onRequest(adUnitId, layer + "_9999", layer + "_Floor_Timeout", placementName, getElapsedTime(loadStartTime));
        }
    }

    /**
     * Sends onImpression again for the cached loadedAd; does nothing once destroyAd has cleared it
     * or before any ad has loaded.
     */
    public void reportLoaded() {
        if (eventListener != null && loadedAd != null) {
            MaxAd maxAd = loadedAd;
            MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
            String waterfallName = waterfall != null ? waterfall.getName() : null;
            int responseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
            long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
            eventListener.onImpression(adUnitId, placementName, getElapsedTime(loadStartTime), null,
                    maxAd.getNetworkName(), waterfallName, responseCount, latencyMillis,
                    maxAd.getCreativeId(), maxAd.getRevenue());
        }
    }

    /**
     * Also removes this loader's pending floor-timeout, and nulls loadedAd so reportLoaded
     * becomes a no-op.
     */
    public void destroyAd() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        HandlerProvider.getInstance().getMainHandler().removeCallbacks(floorTimeout);
        loadedAd = null;
    }

    /**
     * Readiness also requires network access, so a loaded ad reports not ready while offline.
     */
    public boolean isAdReady() {
        return rewardedAd != null && rewardedAd.isReady() && AppUtils.isNetworkAvailable(activity);
    }

    // Report a floor timeout if the load has not finished within 60 seconds
    public final void scheduleTimeoutCheck() {
        // Posted under eventListener, so the helper's destroyAd can cancel it too.
        HandlerProvider.getInstance().getMainHandler().postAtTime(floorTimeout, eventListener, SystemClock.uptimeMillis() + 60000);
    }

    /**
     * Loading is skipped when the remote disabled-id list matches this unit; the skip is tracked
     * with the elapsed time since the last load start.
     */
    public final void reloadAdInternal() {
        AdLogger.debug("Request MaxRewardedAdHelper reloadAd ");
        String disableRVIds = OxRemoteConfigHelper.getDisableRVIds();
        AdLogger.debug("Request DisableRVIds : " + disableRVIds);
        if (isDisabled(disableRVIds)) {
            AdAnalytics.trackLoadDisabled("rewarded", adUnitId, placementName, "Ad Disable ID", getElapsedTime(loadStartTime));
        } else {
            loadAd(callback);
        }
    }

    @Override
    public void loadAd(final AdHelperListener callback) {
        AdAnalytics.trackLoadRequest("rewarded", adUnitId, placementName, layer);
        this.callback = callback;
        rewardedAdHelper.adUnitId = adUnitId;
        // A fresh instance is fetched on every load, so parameters and the listener are applied
        // again each time.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        applyExtraParameters(rewardedAd);
        rewardedAd.setListener(adListener);
        AdLoadTracker.getInstance().trackLoad(rewardedAd, OxAdSdkManager.getInstance().isDebugEnabled());
        //Disable auto retries
        rewardedAd.setExtraParameter("disable_auto_retries", "true");

        // Aps is used only when both the manager allows it and this helper was built with
        // apsEnabled; otherwise the MAX load starts at once.
        if (OxApsAdManager.getInstance().shouldLoadApsRewarded(activity) && apsEnabled) {
            AdLogger.debug("Request MaxRewardedAdHelper Aps " + adUnitId + ", Layers" + layer);
            OxApsAdManager.getInstance().loadApsRewardAd(OxAdSdkManager.getInstance().getContext(), apsCallback);
        } else {
            AdLogger.debug("Request MaxRewardedAdHelper " + adUnitId + ", Layers" + layer);
            loadStartTime = System.currentTimeMillis();
            scheduleTimeoutCheck();
            rewardedAd.loadAd();
        }
    }

    /**
     * Takes wall-clock milliseconds; a start time of 0 returns the current epoch time.
     */
    public long getElapsedTime(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    public void applyExtraParameters(MaxRewardedAd maxRewardedAd) {
        // The casts below need String keys and values; any other type throws ClassCastException.
        if (extraParameters.isEmpty()) {
            return;
        }

        Set<Map.Entry> entrySet = extraParameters.entrySet();
        for (Map.Entry entry : entrySet) {
            maxRewardedAd.setExtraParameter((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Only affects the current instance and does nothing before the first loadAd; the next loadAd
     * gets a new instance without this parameter.
     */
    public void setExtraParameter(String key, String value) {
        if (rewardedAd != null) {
            rewardedAd.setExtraParameter(key, value);
        }
    }

    public final boolean isAdMobNetwork(String networkName) {
        // Case-insensitive substring test: "Google AdMob" gives true, while null or "" gives
        // false.
        if (TextUtils.isEmpty(networkName)) return false;
        //通用判断，包含"google"或"admob"
        return networkName.toLowerCase().contains("google") || networkName.toLowerCase().contains("admob");
    }

    private void onRevenuePaid(MaxAd maxAd) {
        AdAnalytics.logAdRevenue(maxAd, showPlacement);
    }

    private void showAdInternal(String placement) {
        showPlacement = placement;
        if (rewardedAd != null) {
            // The revenue listener is set at show time so onRevenuePaid reports the placement of
            // this show.
            rewardedAd.setRevenueListener(ad -> onRevenuePaid(ad));
            rewardedAd.showAd(placement, activity);
        }
    }

    public void showAdDelayed(String placement) {
        showStartTime = System.currentTimeMillis();
        userRewarded = false;
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the show runs 100 ms later.
        new Handler().postDelayed(() -> showAdInternal(placement), 100);
    }

}
