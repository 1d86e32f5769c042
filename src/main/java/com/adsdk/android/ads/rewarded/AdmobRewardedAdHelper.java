/*
 * Loads and shows one AdMob rewarded ad by trying the configured ad unit IDs in order, one request
 * at a time. Load, show, click, paid and reward events are reported to mInternalAdListener.
 * loadAdInternal resets layers to -1, and loadNextAdUnit advances it on the UI thread. Each failed
 * load moves on to the next ID; when the last one fails, a retry with exponential backoff is
 * posted to the shared main handler under this helper as its token. The loaded RewardedAd lives in
 * one field that every callback reads, and a ConnectivityMonitor registered in the constructor
 * cancels or restarts pending retries as the network comes and goes.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.ConnectivityMonitor;
import com.adsdk.admob.HandlerProvider;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

/**
 * Admob 激励视频广告管理器
 * <p>
 * 启动广告：串行加载广告，一个一个的请求。
 */
public class AdmobRewardedAdHelper extends OxRewardedAdHelper {

    /**
     * The single loaded ad. It is null when nothing is loaded, after a failed load, after
     * dismissal and after destroyAd, which is what isReady and showRewardedAd test.
     */
    private RewardedAd rewardedAd;

    // region Reload logic
    private int reloadRetryCount;
    /**
     * Feeds network availability into onNetworkStateChanged. It is registered in the constructor
     * and unregistered in destroyAd.
     */
    private final ConnectivityMonitor networkMonitor;
    // endregion

    private final RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            // The ad is stored before the callbacks are attached, because the paid and full-screen
            // callbacks read the rewardedAd field rather than the ad argument.
            rewardedAd = ad;
            // Reset the reload counter when the ad is loaded.
            reloadRetryCount = 0;

            // Attached on every load because each RewardedAd is a new object; without this, show,
            // dismiss and paid events for this ad would not reach the helper.
            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            rewardedAd.setOnPaidEventListener(paidEventListener);
            if (mInternalAdListener != null) {
                // The adapter class name and the time since mRequestTimestamp are the only load
                // details passed; the remaining arguments are null or zero.
                String adapterName = ad.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onImpression(
                        adUnitId,
                        placement,
                        getDuration(mRequestTimestamp),
                        null,
                        adapterName,
                        null,
                        0,
                        0,
                        null,
                        0
                );
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Dropping any earlier ad makes isReady report false while the next ID or a retry is
            // tried.
            rewardedAd = null;
            if (mInternalAdListener != null) {
                // The numeric error code is sent as a string, together with the message and the
                // elapsed request time.
                mInternalAdListener.onRequest(
                        adUnitId,
                        adError.getCode() + "",
                        adError.getMessage(),
                        placement,
                        getDuration(mRequestTimestamp)
                );
            }
            // layers is the index of the ID just tried. With three IDs, failures at index 0 and 1
            // move on to the next ID, and only a failure at index 2 falls through to the backoff
            // branch.
            if (layers < mAdUnitIds.size() - 1) {
                // 加载下一个广告 ID
                loadAdLayerOnUiThread();
            } else {
                // 最后一个广告 ID 也加载失败，按指数退避重新加载广告
                if (mReload) {
                    mIsReloadingInLoadFailed = true;
                    // A retry's failure is not delivered and so never ends the pass; ending it here
                    // lets the next retry, a reconnection or the app's own loadAd start a new one.
                    loadStatus = BaseAdLoader.LoadState.IDLE;
                    // The counter grows once per full failed pass over all IDs. It is reset only
                    // by a successful load or by a restart on network restore.
                    reloadRetryCount++;
                    // Retries are capped at six; after the sixth failed pass nothing more is
                    // scheduled until the network monitor or a caller starts loading again.
                    if (reloadRetryCount <= 6) {
                        // The delay is 2^count seconds: the first retry waits 2 s (2000 ms) and
                        // the sixth waits 64 s, so the six waits add up to 126 s.
                        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, reloadRetryCount));
                        // Posted to the shared main handler under this helper, so that
                        // onNetworkStateChanged and destroyAd cancel only this helper's retry.
                        HandlerProvider.getInstance().getMainHandler().postAtTime(this::retryLoad, AdmobRewardedAdHelper.this, SystemClock.uptimeMillis() + delay);
                    }
                }
            }
        }

        /**
         * 重新加载广告
         */
        private void retryLoad() {
            // Restarts from the first ID with the placement of the failed request. loadAdInternal
            // returns early if the activity is gone or loadStatus is still RUNNING.
            loadAdInternal(placement);
        }
    };

    /**
     * 网络状态变化
     *
     * @param isAvailable 网络是否可用
     */
    private void onNetworkStateChanged(boolean isAvailable) {
        // On network loss this helper's scheduled retry is dropped from the shared main handler,
        // so it does not fire offline.
        if (!isAvailable) {
            HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        } else {
            // A nonzero count means at least one backoff retry was scheduled, so loading restarts
            // at once instead of waiting out the remaining delay.
            if (reloadRetryCount != 0) {
                HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
                if (mReload) {
                    // Resetting before loadAdInternal gives the new pass the full six retries
                    // again, starting from 2 s.
                    reloadRetryCount = 0;
                    // Uses mLoadPlacement, not the placement field that the failure path passes to
                    // retryLoad.
                    loadAdInternal(mLoadPlacement);
                }
            }
        }
    }

    private final OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // Falls back to "unknown" when no ad is stored at the time of the paid event.
            String mediation = rewardedAd != null ? rewardedAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
            // Revenue is attributed to the placement the ad was shown for, not the one it was
            // loaded for.
            AdAnalytics.trackPaidEvent(adUnitId, "rewarded", mediation, adValue, mShowPlacement);
        }
    };

    private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (mInternalAdListener != null) {
                // Clicks are reported through onError with the show placement and adapter name.
                String adapterName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onError(
                        adUnitId,
                        mShowPlacement,
                        null,
                        adapterName,
                        null,
                        0,
                        null,
                        0
                );
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (mInternalAdListener != null) {
                // Dismissal is reported through onRevenue with the time since mShowingTimestamp.
                String adapterName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onRevenue(
                        adUnitId,
                        mShowPlacement,
                        null,
                        adapterName,
                        null,
                        0,
                        0,
                        null,
                        0,
                        getDuration(mShowingTimestamp)
                );
            }
            // Cleared only after reporting, because the adapter name above needs the ad;
            // afterwards isReady is false until the next load.
            rewardedAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (mInternalAdListener != null) {
                // Show failures are reported through onClick with the error message, and the
                // duration here runs from mRequestTimestamp, not from the show time.
                String adapterName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onClick(
                        adUnitId,
                        adError.getMessage(),
                        mShowPlacement,
                        null,
                        adapterName,
                        null,
                        0,
                        null,
                        getDuration(mRequestTimestamp)
                );
            }
            // With reload enabled, a failed show starts a fresh load from the first ID and flags
            // that the reload came from a display failure.
            if (mReload) {
                mIsReloadingInDisplayFailed = true;
                loadAdInternal(placement);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (mInternalAdListener != null) {
                String adapterName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onShow(
                        adUnitId,
                        mShowPlacement,
                        null,
                        adapterName,
                        null,
                        0,
                        0,
                        null,
                        0
                );
            }
        }
    };

    public AdmobRewardedAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);

        // Setup network monitor.
        networkMonitor = new ConnectivityMonitor(activity);
        // Registered right away, so retry cancellation and restart cover the helper's whole life
        // until destroyAd.
        networkMonitor.register(this::onNetworkStateChanged);
    }

    @Override
    public void destroyAd() {
        // Clearing the ad first turns any still-pending delayed showRewardedAd into a no-op.
        rewardedAd = null;
        // Remove pending reload retries.
        HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        // After this, onNetworkStateChanged can no longer restart loading on a destroyed helper.
        networkMonitor.unregister();
        super.destroyAd();
    }

    /**
     * 如果已缓存广告并且网络可用，则返回 true。
     *
     * @return Is ad ready to display
     */
    @Override
    public boolean isReady() {
        // Needs both a stored ad and a live network; a cached ad with no connection counts as not
        // ready.
        return rewardedAd != null && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void loadAdInternal(String placement) {
        // Without an activity neither runOnUiThread nor RewardedAd.load can run, so nothing is
        // requested.
        if (mActivity == null) return;
        isReturn = false;
        // Only one pass over the IDs runs at a time. A call made while RUNNING is ignored, though
        // isReturn has already been reset.
        if (loadStatus == BaseAdLoader.LoadState.RUNNING) return;

        loadStatus = BaseAdLoader.LoadState.RUNNING;
        this.placement = placement;
        // Starts at -1 because loadNextAdUnit increments before indexing, so the first request
        // uses index 0.
        layers = -1;
        super.loadAdInternal(placement);
        // 加载下一个广告 ID
        AdLogger.log("Request AdmobRewardedAdHelper ，" + placement + ", mAdUnitIds : " + mAdUnitIds.toString());
        loadAdLayerOnUiThread();
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        // A restricted show is reported through callShowRestrict and never reaches the UI thread.
        if (AdRestrictManager.getInstance().isShowRestricted("rewarded")) {
            AdLogger.log("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }
        if (mActivity == null) return;
        // All readiness checks and the show itself run on the activity's UI thread.
        mActivity.runOnUiThread(() -> showAdInternal(placement));
    }

    /**
     * 在主线程加载广告
     */
    private void loadAdLayerOnUiThread() {
        // Every request goes through runOnUiThread, so advancing the index and calling
        // RewardedAd.load both happen on the UI thread.
        mActivity.runOnUiThread(this::loadNextAdUnit);
    }

    /**
     * 请求下一层的广告 ID
     */
    private void loadNextAdUnit() {
        if (failOnEmptyAdUnitIds(mInternalAdListener, placement)) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        // The index is advanced before the list is read, giving 0, 1, 2 for successive calls
        // within one pass.
        layers++;
        // Example: with three IDs the flag becomes true only on the third request (index 2); an
        // empty list leaves it false.
        isLastLayers = !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1;
        // adUnitId tracks the ID in flight, which later events and the paid listener report.
        adUnitId = mAdUnitIds.get(layers);
        AdLogger.log("Request AdmobRewardedAdHelper frequency " + layers + ", id = " + adUnitId);
        // The result arrives in rewardedAdLoadCallback, which either stores the ad or calls back
        // here for the next index.
        RewardedAd.load(mActivity, adUnitId, request, rewardedAdLoadCallback);
    }

    /**
     * 在主线程检查状态并展示广告
     */
    private void showAdInternal(String placement) {
        // Checks run in this order: network, readiness, memory limit. Network and memory-limit
        // failures also go through notifyShowFailed; a not-ready ad is reported only to
        // clientInvokingShowAd.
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
        // A null reason marks the show request as accepted.
        clientInvokingShowAd(placement, null);
        // The ad itself opens 100 ms later through a Handler created here on the UI thread, since
        // this method runs inside runOnUiThread.
        super.showAd(placement);
        // 先调起展示，延迟 100ms 后展示布局。
        new Handler().postDelayed(this::showRewardedAd, 100);
    }

    // Helper method to notify showAd client
    private void notifyShowFailed(String placement, String reason) {
        if (mInternalAdListener != null) {
            // The nested checks give a null adapter name when no ad or no response info is stored.
            String adapterName = rewardedAd == null ? null : rewardedAd.getResponseInfo() == null ? null : rewardedAd.getResponseInfo().getMediationAdapterClassName();
            mInternalAdListener.onClick(
                    adUnitId,
                    reason,
                    placement,
                    null,
                    adapterName,
                    null,
                    0,
                    null,
                    getDuration(mRequestTimestamp)
            );
        }
    }

    /**
     * 显示激励广告
     */
    private void showRewardedAd() {
        // The ad may have been dismissed or destroyed during the 100 ms delay, in which case
        // nothing is shown.
        if (rewardedAd != null) {
            // The reward callback is passed with each show, so rewards for this show arrive in
            // onUserEarnedReward.
            rewardedAd.show(mActivity, this::onUserEarnedReward);
        }
    }

    /**
     * 激励广告完成回调
     *
     * @param item Reward Item
     */
    private void onUserEarnedReward(RewardItem item) {
        if (mInternalAdListener != null) {
            // The SDK's amount and type are copied into AdReward as its amount and label.
            AdReward reward = new AdReward();
            reward.setAmount(item.getAmount());
            reward.setLabel(item.getType());

            String adapterName = rewardedAd == null ? null : rewardedAd.getResponseInfo() == null ? null : rewardedAd.getResponseInfo().getMediationAdapterClassName();
            mInternalAdListener.onReward(reward, adUnitId, mShowPlacement, adapterName, null, 0, null, 0);
        }
    }
}
