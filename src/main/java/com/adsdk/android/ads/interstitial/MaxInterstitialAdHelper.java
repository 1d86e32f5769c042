/*
 * Loads AppLovin MAX interstitials from several ad units at once and keeps the ads that load in
 * cacheAds, in the order given by findInsertPosition. loadAdInternal works out which units may
 * load, leaving out remotely disabled ids and units already cached, then queues one
 * MaxInterstitialAdLoader per unit on a TaskScheduler. The number of concurrent tasks comes from
 * remote config. The scheduler callbacks update layers, isLastLayers and adUnitId and add each
 * loaded ad to the cache. showAd moves the head of the cache into currentAd and lets that loader
 * display it.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.adsdk.admob.AbstractAdHelper;
import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.HandlerProvider;
import com.adsdk.admob.MaxInterstitialAdLoader;
import com.adsdk.admob.TaskScheduler;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.applovin.mediation.MaxAdWaterfallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Max Interstitial Ad Helper with support for cached ads.
 */
public class MaxInterstitialAdHelper extends OxInterstitialAdHelper {

    /**
     * Set to the loader removed from the cache for showing, so that reportShowFailure can read its
     * MaxAd details.
     */
    public MaxInterstitialAdLoader currentAd;

    public MaxInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        if (currentAd != null) {
            currentAd = null;
        }
        // Drops the timeouts and reloads that this helper's loaders posted under its listener.
        HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(mInternalAdListener);
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // Only the head is checked, because the head is the ad that showAd removes and shows.
        return !cacheAds.isEmpty() && cacheAds.get(0).isAdReady();
    }

    @Override
    public void loadAdInternal(String placement) {
        AdLogger.log("loadAdInternal cacheAds size is " + cacheAds.size());
        isReturn = false;
        // With a non-empty cache, startCachedAdLoad sets loadStatus to RUNNING and reports the
        // cached head as loaded, which sets it back to IDLE, so the units not cached yet still
        // load below.
        if (!cacheAds.isEmpty()) startCachedAdLoad();
        if (loadStatus == BaseAdLoader.LoadState.RUNNING) return;
        super.loadAdInternal(placement);
        isLoading = true;
        loadStatus = BaseAdLoader.LoadState.RUNNING;
        this.placement = placement;
        layers = -1;
        isLastLayers = false;
        List<String> loadableAdUnitIds = getLoadableAdUnitIds();
        loadAdsInParallel(loadableAdUnitIds);

    }

    public final void startCachedAdLoad() {
        if (!cacheAds.isEmpty()) {
            loadStatus = BaseAdLoader.LoadState.RUNNING;
            cacheAds.get(0).reportLoaded();
        }
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        if (!cacheAds.isEmpty()) {
            for (MaxInterstitialAdLoader interstitialHelper : cacheAds) {
                interstitialHelper.setExtraParameter(key, value);
            }
        }
        // Also stored in the map so that loaders created later in loadAdsInParallel receive the
        // parameter.
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        // 1. Check if ad unit is restricted
        if (AdRestrictManager.getInstance().isShowRestricted("interstitial")) {
            AdLogger.log("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }

        // 2. Check network and ad availability
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            clientInvokingShowAd(placement, "Network unavailable");
            reportShowFailure(placement, "Network unavailable");
            return;
        }
        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }

        // 3. Check memory limit
        if (OxRemoteConfigHelper.isMemoryLimitReached("interstitial")) {
            AdAnalytics.trackMemoryLimitReached("interstitial", adUnitId, placement);
            reportShowFailure(placement, "Memory limit reached");
            return;
        }

        // 4. Remove ad from ready list and start ad presentation
        if (!cacheAds.isEmpty()) {
            AdLogger.log("show start,cacheAds size is " + cacheAds.size());
            // The loader is removed before showing so it cannot be shown twice, and adUnitId
            // switches to its unit for the reports that follow.
            currentAd = cacheAds.remove(0);
            adUnitId = currentAd.getAdUnitId();
            clientInvokingShowAd(placement, null);
            super.showAd(placement);
            AdLogger.log("show end,cacheAds size is " + cacheAds.size() + ", Revenue ==" + currentAd.getMaxAd().getRevenue() + ", AdUnitId " + currentAd.getAdUnitId());
            currentAd.showAdDelayed(placement);

        } else {
            // When no cached loader is left, adUnitId is cleared and "ad is null" is reported to
            // the caller.
            adUnitId = "";
            clientInvokingShowAd(placement, "ad is null");
        }
    }


    public final void addAdToCache(MaxInterstitialAdLoader ad) {
        AdLogger.log("MaxInterstitialAdHelper", "addAd2Cache " + ad.getAdUnitId() + " Layers " + ad.getLayer() + ", Revenue == " + ad.getMaxAd().getRevenue());
        // The slot comes from the parent's findInsertPosition, so the cache order, and with it
        // which ad is shown next, follows that rule.
        int insertPosition = super.findInsertPosition(ad, cacheAds);
        AdLogger.log("MaxInterstitialAdHelper", "addAd2Cache " + ad.getAdUnitId() + " insertPosition == " + insertPosition);
        cacheAds.add(insertPosition, ad);
    }

    /**
     * Example: units [A,B,C] with disabled ids "B" leave [A,C], and if A is already cached only
     * [C] is returned. Ids are split on commas without trimming, so "A, B" removes "A" and " B".
     * An empty result sets isLastLayers and reports "AdUnitIds size is 0".
     */
    public final List<String> getLoadableAdUnitIds() {
        // 配置过滤广告 id s
        String disableInterIds = OxRemoteConfigHelper.getDisableInterIds();
        AdLogger.log("Request DisableInterIds : " + disableInterIds);
        List<String> loadableAdUnitIds = new ArrayList<>(mAdUnitIds);
        if (!TextUtils.isEmpty(disableInterIds)) {
            String[] disableIds = disableInterIds.split(",");
            for (String disableId : disableIds) {
                loadableAdUnitIds.remove(disableId);
            }
        }
        if (loadableAdUnitIds.isEmpty()) {
            isLastLayers = true;
            if (mInternalAdListener != null) {
                mInternalAdListener.onRequest(adUnitId, "AdUnitIds size is 0", "AdUnitIds size is 0", placement, getDuration(mRequestTimestamp));
            }
            return loadableAdUnitIds;
        }
        // 去除已经在缓存队列的广告，防止已经加进去的广告，再加一次进去
        if (!cacheAds.isEmpty() && mAdUnitIds.size() > 1) {
            for (AbstractAdHelper ad : cacheAds) {
                loadableAdUnitIds.remove(ad.getAdUnitId());
            }
        }
        if (mAdUnitIds.size() == 1 && cacheAds.size() >= 3) {
            // 当只有一个广告加载单元，且缓存里面已经有 3 够或者以上广告时，剔除已经加进去的广告
            loadableAdUnitIds.clear();
        }
        AdLogger.log("Request MaxInterstitialAdHelper ，" + placement + ", mAdUnitIds : " + loadableAdUnitIds);
        return loadableAdUnitIds;
    }

    public final void loadAdsInParallel(List<String> adUnitIds) {
        if (adUnitIds.isEmpty()) return;
        int concurrentTasks = OxRemoteConfigHelper.getParallelTasks();
        AdLogger.log("concurrentTasks : " + concurrentTasks);
        TaskScheduler scheduler = new TaskScheduler(concurrentTasks);

        List<TaskScheduler.Task> tasks = new ArrayList<>();
        // 广告 id 缓存
        final ArrayList<String> adUnitTempIds = new ArrayList<>();
        for (int index = 0; index < adUnitIds.size(); index++) {
            String adUnitId = adUnitIds.get(index);
            // Skips the unit equal to the current adUnitId. If it is the only unit and nothing is
            // cached, no task is queued and only isLoading is set.
            if (!adUnitId.equals(this.adUnitId)) {
                adUnitTempIds.add(adUnitId);
                AdLogger.log("Add Task MaxInterstitialAdHelper frequency " + index + ", id = " + adUnitId);
                // Last-layer status is judged against the full mAdUnitIds list, not the filtered
                // one. index is the position in the filtered list and becomes the loader's layer.
                boolean isLastLayer = !mAdUnitIds.isEmpty()
                        && adUnitId.equals(mAdUnitIds.get(mAdUnitIds.size() - 1));
                MaxInterstitialAdLoader ad = new MaxInterstitialAdLoader(adUnitId, mActivity, placement, index, mMaxExtraParameterMap, mInternalAdListener, isLastLayer, mReload);
                tasks.add(new TaskScheduler.Task(ad));
            } else if (adUnitIds.size() == 1 && cacheAds.isEmpty()) {
                // 当只有一个广告加载单元，且且当前正在加载，且缓存为 0 的时候，当前正在加载的广告加入缓存会库，不添加到队列里面
                isLoading = true;
            }
        }
        scheduler.enqueue(tasks, new TaskScheduler.TaskListener() {
            @Override
            public void onLoaded(AbstractAdHelper ad) {
                AdLogger.log("Task " + ad + "success，Stop all task " + ad.getLayer());
                // layers advances only when this id was still outstanding and the loader is not on
                // the last layer, so a duplicate or final result does not move it.
                if (adUnitTempIds.remove(ad.getAdUnitId()) && !ad.isLastLayer())
                    incrementLayers();
                AdLogger.log("Task " + ad + "layers " + getLayers() + "，ids.size() == " + adUnitTempIds.size());
                isLastLayers = adUnitTempIds.isEmpty();
                adUnitId = "";
                AdLogger.log("Task isLoading = " + isLoading);
                // Loaded ads always go into the cache through addAdToCache, in sorted position.
                if (isLoading) ad.setLoading(false);
                if (ad instanceof MaxInterstitialAdLoader) {
                    addAdToCache((MaxInterstitialAdLoader) ad);
                }
                AdLogger.log("isLastLayers " + isOnLastLayer());
            }

            @Override
            public void onFailed(AbstractAdHelper ad, String errorMsg) {
                AdLogger.log("Task " + ad.getLayer() + " error " + errorMsg + " Failed，Load next task");
                if (adUnitTempIds.remove(ad.getAdUnitId()) && !ad.isLastLayer()) incrementLayers();
                AdLogger.log("Task " + ad + "layers " + getCurrentLayer() + "，ids.size() == " + adUnitTempIds.size());
                adUnitId = "";
                // A single-unit batch whose only loader is on the last layer always marks the last
                // layer on failure. Otherwise, as in onLoaded, the last layer is reached when no
                // ids remain.
                if (ad.isLastLayer() && adUnitIds.size() == 1) {
                    isLastLayers = true;
                } else {
                    isLastLayers = adUnitTempIds.isEmpty();
                }
                if (isLoading) ad.setLoading(false);
                AdLogger.log("isLastLayers " + isOnLastLayerAfterLoad());
            }
        });

    }

    private void incrementLayers() {
        layers++;
    }

    private boolean isOnLastLayer() {
        return isLastLayers;
    }

    private int getCurrentLayer() {
        return layers;
    }

    private boolean isOnLastLayerAfterLoad() {
        return isLastLayers;
    }

    private int getLayers() {
        return layers;
    }

    public final void reportShowFailure(String placement, String errorMessage) {
        if (mInternalAdListener != null) {
            // Without a shown ad or its MaxAd, the network details are null and the response count
            // is -1. Otherwise the waterfall name and response count are sent, with -1 if the
            // waterfall is missing.
            if (currentAd == null || currentAd.getMaxAd() == null) {
                mInternalAdListener.onClick(adUnitId, errorMessage, placement, null, null, null,
                        -1, null, getDuration(mRequestTimestamp));
            } else {
                MaxAdWaterfallInfo waterfallInfo = currentAd.getMaxAd().getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                mInternalAdListener.onClick(adUnitId, errorMessage, placement, null,
                        currentAd.getMaxAd().getNetworkName(), waterfallName, networkResponseCount,
                        currentAd.getMaxAd().getCreativeId(),
                        getDuration(mRequestTimestamp));
            }

        }
    }
}
