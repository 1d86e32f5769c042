/*
 * Loads AppLovin MAX rewarded ads for several ad unit IDs in parallel and keeps every loaded one
 * in cacheAds, in the order given by findInsertPosition. loadAdInternal first filters the
 * configured IDs by the remote disable list and by IDs already cached. loadAdUnits then wraps each
 * remaining ID in a MaxRewardedAdLoader and hands them all to a TaskScheduler whose concurrency
 * comes from remote config. Each finished task updates layers, isLastLayers and adUnitId through
 * one shared listener, and successful loaders are inserted into the cache. showAd takes the head
 * of the cache as currentAd and shows it; a process-wide instance is also available through
 * getInstance.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.text.TextUtils;

import com.adsdk.admob.AbstractAdHelper;
import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.HandlerProvider;
import com.adsdk.admob.MaxRewardedAdLoader;
import com.adsdk.admob.TaskScheduler;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.applovin.mediation.MaxAdWaterfallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AppLovin MAX 激励视频广告管理器
 * <p>
 * 按配置的并发数并行加载广告，加载成功的广告放入缓存。
 */
public class MaxRewardedAdHelper extends OxRewardedAdHelper {

    /**
     * The loader taken out of the cache by the most recent show; notifyShowFailed reads its MAX ad
     * details.
     */
    private MaxRewardedAdLoader currentAd;
    private static MaxRewardedAdHelper sharedInstance;

    public MaxRewardedAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Creates the shared instance on first use. Only the first call's activity and ad unit id are
     * kept until destroyAd releases the instance; later arguments are ignored, and synchronized
     * stops two threads from both creating it.
     */
    public static synchronized MaxRewardedAdHelper getInstance(Activity activity, String adUnitId) {
        if (sharedInstance == null) {
            sharedInstance = new MaxRewardedAdHelper(activity, adUnitId);
        }
        return sharedInstance;
    }

    @Override
    public void destroyAd() {
        if (currentAd != null) {
            currentAd = null;
        }
        // Drops the timeouts and reloads that this helper's loaders posted under its listener.
        HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(mInternalAdListener);
        currentAd = null;
        // The next getInstance builds a new helper for its own activity.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
        super.destroyAd();
    }

    /**
     * 如果缓存中的第一个广告已就绪，则返回 true。
     *
     * @return Is ad ready to display
     * @see MaxRewardedAdLoader#isAdReady()
     */
    @Override
    public boolean isReady() {
        // Only the head of the cache is checked because showAd always shows index 0; an empty
        // cache is not ready.
        return !cacheAds.isEmpty() && cacheAds.get(0).isAdReady();
    }

    @Override
    public void loadAdInternal(String placement) {
        isReturn = false;

        // preloadCachedAd sets loadStatus to RUNNING and reports the cached head as loaded, which
        // sets it back to IDLE, so the IDs not cached yet still load below.
        if (!cacheAds.isEmpty()) {
            // 预加载已经缓存的广告
            preloadCachedAd();
        }

        AdLogger.log("loadAdInternal 000 = " + loadStatus);
        AdLogger.log("loadAdInternal 000 = " + isLoading);
        if (loadStatus == BaseAdLoader.LoadState.RUNNING) return;
        super.loadAdInternal(placement);
        isLoading = true;
        // Set before filtering, so a second call during this pass returns at the check above.
        loadStatus = BaseAdLoader.LoadState.RUNNING;
        this.placement = placement;
        // Restarts at -1; from here on layers is advanced by task results rather than by request
        // order.
        layers = -1;
        isLastLayers = false;
        List<String> adUnitIds = getAvailableAdUnitIds();
        loadAdUnits(adUnitIds);
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // Loaders already cached get the parameter now, and the map carries it into every loader
        // created later in loadAdUnits.
        if (!cacheAds.isEmpty()) {
            for (MaxRewardedAdLoader ad : cacheAds) {
                ad.setExtraParameter(key, value);
            }
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        if (AdRestrictManager.getInstance().isShowRestricted("rewarded")) {
            AdLogger.log("MaxRewardedAdHelper", "show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }
        // Same order of checks as the AdMob helper, but network and memory-limit failures are
        // reported through notifyShowFailed.
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            clientInvokingShowAd(placement, "Network unavailable");
            notifyShowFailed(placement, "Network unavailable");
            return;
        }
        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }

        if (OxRemoteConfigHelper.isMemoryLimitReached("rewarded")) {
            AdAnalytics.trackMemoryLimitReached("rewarded", adUnitId, placement);
            notifyShowFailed(placement, "Memory limit reached");
            return;
        }
        if (!cacheAds.isEmpty()) {
            AdLogger.log("show start," + "cacheAds size is " + cacheAds.size());
            // Removing the head means each show uses up one cached loader: with two cached ads and
            // no loads in between, two shows succeed and the third fails the isReady check.
            currentAd = cacheAds.remove(0);
            // adUnitId switches to the shown ad's ID; loadAdUnits skips that ID on its next pass.
            adUnitId = currentAd.getAdUnitId();
            clientInvokingShowAd(placement, null);
            super.showAd(placement);
            AdLogger.log("show end," + "cacheAds size is " + cacheAds.size() + ", Revenue ==" + currentAd.getMaxAd().getRevenue() + ", AdUnitId " + currentAd.getAdUnitId());
            currentAd.showAdDelayed(placement);
        } else {
            // The isReady check above already requires a non-empty cache; this branch only clears
            // adUnitId and reports the reason.
            adUnitId = "";
            clientInvokingShowAd(placement, "ad is null");
        }
    }


    // 获取可用的广告单元ID列表
    private List<String> getAvailableAdUnitIds() {
        // The remote value is a comma-separated list of IDs to leave out.
        String disableRVIDS = OxRemoteConfigHelper.getDisableRVIds();
        AdLogger.log("Request DisableRVIds : " + disableRVIDS);

        // 复制列表
        List<String> availableAdUnitIds = new ArrayList<>(mAdUnitIds);

        if (!TextUtils.isEmpty(disableRVIDS)) {
            // Each piece is matched exactly, with no trimming, and List.remove drops only the
            // first matching entry. Example: IDs [A, B, C] with "B,C" leave [A].
            String[] disabledAdUnits = disableRVIDS.split(",");
            for (String disabledAdUnit : disabledAdUnits) {
                availableAdUnitIds.remove(disabledAdUnit);
            }
        }

        // When every ID is disabled the pass ends here: isLastLayers is set, and the empty list
        // makes loadAdUnits return without starting any task.
        if (availableAdUnitIds.isEmpty()) {
            // 如果没有可用的广告单元，回调onRequest
            isLastLayers = true;
            if (mInternalAdListener != null) {
                mInternalAdListener.onRequest(
                        adUnitId,
                        "AdUnitIds size is 0",
                        "AdUnitIds size is 0",
                        placement,
                        getDuration(mRequestTimestamp)
                );
            }
            return availableAdUnitIds;
        } else if (!cacheAds.isEmpty()) {
            // 根据缓存过滤广告单元
            for (AbstractAdHelper cacheAd : cacheAds) {
                // IDs whose loader is already cached are not requested again; with [A, B]
                // available and A cached, only B is loaded.
                availableAdUnitIds.remove(cacheAd.getAdUnitId());
            }
        }

        AdLogger.log("Request MaxRewardedAdHelper ，" + placement + ", mAdUnitIds : " + availableAdUnitIds);
        return availableAdUnitIds;
    }

    /**
     * 加载所有的广告 ID
     *
     * @param adUnitIds adUnitIds
     */
    private void loadAdUnits(final List<String> adUnitIds) {
        // 如果广告IDs为空，直接返回
        if (adUnitIds.isEmpty()) {
            return;
        }

        // 获取并发数量，初始化任务调度器
        int concurrency = OxRemoteConfigHelper.getParallelTasks();
        // A fresh scheduler is created for each pass, using the remote parallel-task count.
        TaskScheduler taskScheduler = new TaskScheduler(concurrency);

        // 所有广告加载任务
        List<TaskScheduler.Task> tasks = new ArrayList<>();
        // 记录正在请求的广告 ID
        List<String> loadingIds = new ArrayList<>();

        // 为每个广告ID创建加载任务
        for (int i = 0; i < adUnitIds.size(); i++) {
            String adUnitId = adUnitIds.get(i);

            // The ID currently held in adUnitId is skipped. That field is set by a show and
            // cleared to an empty string whenever a task finishes.
            if (!adUnitId.equals(this.adUnitId)) {
                loadingIds.add(adUnitId);

                AdLogger.log("Request MaxRewardedAdHelper frequency " + i + ", id = " + adUnitId);

                // 判断是否是最后一个广告ID
                boolean isLast = !mAdUnitIds.isEmpty() && adUnitId.equals(mAdUnitIds.get(mAdUnitIds.size() - 1));
                // The layer passed is i, the index in the filtered list. isLast compares against
                // the last entry of the full mAdUnitIds, so if that last ID is disabled, no task
                // is marked last.
                MaxRewardedAdLoader adLoader = new MaxRewardedAdLoader(adUnitId, mActivity, placement, i, mMaxExtraParameterMap, mInternalAdListener, isLast, mReload, this);
                tasks.add(new TaskScheduler.Task(adLoader));
            } else {
                // When the skipped ID was the only one and nothing is cached, isLoading is kept
                // true.
                if (adUnitIds.size() == 1) {
                    if (cacheAds.isEmpty()) {
                        isLoading = true;
                    }
                }
            }
        }
        // 使用任务调度器执行所有加载任务
        taskScheduler.enqueue(tasks, new TaskScheduler.TaskListener() {
            @Override
            public void onLoaded(AbstractAdHelper task) {
                AdLogger.log("Task " + task.getLayer() + " success，Stop all task " + task.getLayer());
                // remove returns false for an ID not started in this pass, so layers counts only
                // this pass's tasks and never the last-layer task.
                if (loadingIds.remove(task.getAdUnitId()) && !task.isLastLayer()) {
                    layers++;
                }
                // isLastLayers turns true once every task started in this pass has reported.
                isLastLayers = loadingIds.isEmpty();
                // Clearing adUnitId lets the next loadAdUnits pass request any ID again.
                adUnitId = "";

                if (task instanceof MaxRewardedAdLoader) {
                    cacheAd((MaxRewardedAdLoader) task);
                }
                if (isLoading) {
                    task.setLoading(false);
                }
                AdLogger.log("isLastLayers " + isLastLayers);
            }

            @Override
            public void onFailed(AbstractAdHelper task, String message) {
                AdLogger.log("Task " + task.getLayer() + " error " + message + " Failed，Load next task");
                if (loadingIds.remove(task.getAdUnitId()) && !task.isLastLayer()) {
                    layers++;
                }
                adUnitId = "";

                // A failing last-layer task that was the only ID ends the pass even if its ID was
                // not in loadingIds.
                if (task.isLastLayer() && adUnitIds.size() == 1) {
                    isLastLayers = true;
                } else {
                    isLastLayers = loadingIds.isEmpty();
                }
                if (isLoading) {
                    task.setLoading(false);
                }
                AdLogger.log("isLastLayers " + isLastLayers);
            }
        });
    }

    /**
     * Add ad to cache if returned successfully
     *
     * @param ad New loaded ad
     */
    private void cacheAd(final MaxRewardedAdLoader ad) {
        AdLogger.log("MaxRewardedAdHelper", "addAd2Cache " + ad.getAdUnitId() + " Layers " + ad.getLayer() + ", Revenue == " + ad.getMaxAd().getRevenue());

        // The base class chooses the index, so cache order is whatever findInsertPosition defines;
        // showAd always takes index 0.
        int position = super.findInsertPosition(ad, cacheAds);
        cacheAds.add(position, ad);
    }

    /**
     * 通知展示失败
     *
     * @param placement 展示ID
     * @param reason    原因
     */
    private void notifyShowFailed(String placement, String reason) {
        if (mInternalAdListener != null) {
            // With no previously shown loader, only placement, reason and duration are known, and
            // the waterfall size is sent as -1.
            if (currentAd == null) {
                mInternalAdListener.onClick(adUnitId, reason, placement, null, null, null, -1, null, getDuration(mRequestTimestamp));
                return;
            }

            // currentAd is the loader from the last successful show, so these network, waterfall
            // and creative details describe that earlier ad.
            MaxAdWaterfallInfo waterfallInfo = currentAd.getMaxAd().getWaterfall();
            String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
            // -1 marks a missing waterfall; otherwise the size is the number of network responses
            // in it.
            int waterfallSize = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;

            mInternalAdListener.onClick(adUnitId, reason, placement, null, currentAd.getMaxAd().getNetworkName(), waterfallName, waterfallSize, currentAd.getMaxAd().getCreativeId(), getDuration(mRequestTimestamp));
        }
    }

    /**
     * 预加载广告
     */
    private void preloadCachedAd() {
        if (!cacheAds.isEmpty()) {
            // RUNNING lets the cached head's report end this load as a success.
            loadStatus = BaseAdLoader.LoadState.RUNNING;
            cacheAds.get(0).reportLoaded();
        }
    }
}
