/*
 * Loads and shows AdMob app-open ads from a list of ad unit ids and translates AdMob load and
 * full-screen callbacks into the base class's internal listener. loadAdInternal resets the layer
 * index, and requestAd, on the UI thread, loads the unit at the next index with loadCallback.
 * Failed loads retry with exponential backoff on the shared main handler, posted under this helper
 * as its token. A ConnectivityMonitor cancels those retries when the network drops and reloads at
 * once when it returns. showAd checks restrictions, network, readiness and memory on the UI
 * thread, then arms the base watchdog and shows the ad 100 ms later; appOpenAd is cleared after
 * dismissal or a failed load, so each ad is shown once.
 */
package com.adsdk.android.ads.openads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.ConnectivityMonitor;
import com.adsdk.admob.HandlerProvider;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

public class AdmobOpenAdsHelper extends OxOpenAdsHelper {
    public AppOpenAd appOpenAd;
    /**
     * Counts consecutive load failures. A successful load or a reconnection reload resets it to
     * zero, and a nonzero value means a retry cycle is under way.
     */
    public int retryCount = 0; // 失败重试计数
    /**
     * Placement of the latest internal load; retries and display-failure reloads reuse it.
     */
    public String pendingLoadPlacement; // 加载时的placement

    public final ConnectivityMonitor connectivityMonitor;



    public AdmobOpenAdsHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        // Registered for the helper's lifetime and released only in destroyAd.
        connectivityMonitor = new ConnectivityMonitor(activity);
        connectivityMonitor.register(this::handleConnectivityChange);
    }

    @Override
    public void loadAdInternal(String placement) {
        // Without an activity, nothing is requested or tracked.
        if (mActivity == null) return;

        this.pendingLoadPlacement = placement;
        // Set to -1 so the increment in requestAd lands on index 0; every load, retries included,
        // therefore starts from the first ad unit id.
        layers = -1;
        super.loadAdInternal(placement);

        AdLogger.log("Request AdmobOpenAdsHelper ，" + placement + ", mAdUnitIds : " + mAdUnitIds.toString());
        scheduleAdRequest();
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        // 广告展示限制
        if (AdRestrictManager.getInstance().isShowRestricted("opneAds")) {
            AdLogger.log("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }

        // The restriction check comes before the activity check, so a restricted show is reported
        // even when there is no activity.
        if (mActivity == null) return;
        mActivity.runOnUiThread(() -> showAdOnUiThread(placement));
    }

    @Override
    public boolean isReady() {
        // A loaded ad counts as ready only while the network is available, so a held ad is
        // reported as not ready when offline.
        return appOpenAd != null && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void destroyAd() {
        appOpenAd = null;
        // Removing this helper's callbacks from the shared main handler drops any scheduled retry,
        // so nothing reloads after destroy.
        HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        connectivityMonitor.unregister();
        // Base cleanup runs last; it removes the client listener and the display watchdog.
        super.destroyAd();
    }


    private void showAdOnUiThread(String placement) {
        // Without network, both a show request and a display failure are reported. When the ad is
        // not ready, only the show request is reported. When the memory limit is reached, the
        // limit and a display failure are tracked.
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            clientInvokingShowAd(placement, "Network unavailable");
            notifyShowFailed(placement, "Network unavailable");
            return;
        }

        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }

        if (OxRemoteConfigHelper.isMemoryLimitReached("opneAds")) {
            AdAnalytics.trackMemoryLimitReached("opneAds", adUnitId, placement);
            notifyShowFailed(placement, "Memory limit reached");
            return;
        }

        // A null reason records the show request as going ahead.
        clientInvokingShowAd(placement, null);
        // Arms the helper activity and the watchdog before the ad is shown.
        super.showAd(placement);
        // showLoadedAd runs 100 ms later on this thread; if the ad was cleared in the meantime,
        // nothing is shown and the watchdog later reports the failure.
        new Handler().postDelayed(this::showLoadedAd, 100L);
    }

    // 全屏广告监听  负责监听广告点击、展示成功或失败等关键事件
    public final FullScreenContentCallback fullScreenCallback =new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // The close is reported only while the ad is still held. The ad is then dropped, so
            // isReady turns false and a new load is needed.
            if (mInternalAdListener != null && appOpenAd != null) {
                String mediationName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onAdClosed(adUnitId, mShowPlacement, null, mediationName, null, 0, 0L, null, 0.0, getDuration(mShowingTimestamp));
            }
            appOpenAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            if (mInternalAdListener != null && appOpenAd != null) {
                String mediationName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onAdDisplayFailed(adUnitId, adError.getMessage(), mShowPlacement, null, mediationName, null, 0, null, getDuration(mRequestTimestamp));
            }
            // The failure is reported before the flag is set, so the client hears this first one;
            // display failures after the reload stay hidden until loadAd.
            if (mReload) {
                mIsReloadingInDisplayFailed = true;
                loadAdInternal(pendingLoadPlacement);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Forwarding onAdDisplayed sets the base's display flag, which stops the watchdog.
            if (mInternalAdListener != null && appOpenAd != null) {
                String mediationName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onAdDisplayed(adUnitId, mShowPlacement, null, mediationName, null, 0, 0L, null, 0.0);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (mInternalAdListener != null) {
                ResponseInfo responseInfo = appOpenAd != null ? appOpenAd.getResponseInfo() : null;
                String mediationName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                mInternalAdListener.onAdClicked(adUnitId, mShowPlacement, null, mediationName, null, 0, null, 0.0);
            }
        }
    };

    // AppOpenAd 加载回调     负责监听广告加载失败或成功的结果
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            if (mInternalAdListener != null) {
                // Reported before the flag below is set, so the client sees the first load failure
                // of a cycle.
                mInternalAdListener.onAdLoadFailed(adUnitId, adError.getCode() + "", adError.getMessage(), pendingLoadPlacement, getDuration(mRequestTimestamp));
            }

            if (mReload) {
                mIsReloadingInLoadFailed = true;
                retryCount++;
                // The backoff doubles with each failure: retries 1 to 6 wait 2, 4, 8, 16, 32 and
                // 64 seconds. The seventh consecutive failure schedules nothing, so only a
                // reconnection or a new load retries after that.
                if (retryCount <= 6) {
                    long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
                    HandlerProvider.getInstance().getMainHandler().postAtTime(this::retryLoad, AdmobOpenAdsHelper.this, SystemClock.uptimeMillis() + retryDelay);
                }
            }
            appOpenAd = null;
        }

        @Override
        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
            super.onAdLoaded(appOpenAd);
            // A success ends the retry cycle, so the next failure starts again at a 2-second
            // delay.
            retryCount = 0;
            AdmobOpenAdsHelper.this.appOpenAd = appOpenAd;
            // Paid events are tracked with the latest show placement.
            appOpenAd.setOnPaidEventListener(this::reportPaidEvent);
            if (mInternalAdListener != null) {
                String mediationName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onAdLoaded(adUnitId, pendingLoadPlacement, getDuration(mRequestTimestamp), null, mediationName
                        , null, 0, 0L, null, 0.0);
            }
        }

        private void reportPaidEvent(AdValue adValue) {
            // Falls back to "unknown" when the ad has already been cleared.
            String adapter = appOpenAd != null ? appOpenAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
            AdAnalytics.trackPaidEvent(adUnitId, "openAds", adapter, adValue, mShowPlacement);
        }

        private void retryLoad() {
            // Goes through loadAdInternal, so the layer index resets and the first ad unit id is
            // requested again.
            loadAdInternal(pendingLoadPlacement);
        }
    };

    // 网络恢复后自动补刀  处理网络状态变化，自动重试广告加载
    private void handleConnectivityChange(boolean isNetworkAvailable) {
        // Losing the network cancels this helper's pending retries on the shared main handler.
        if (!isNetworkAvailable) {
            // 网络断开，清除定时任务
            HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        } else if (retryCount != 0) {
            // 恢复补刀
            HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
            // A reconnection after failures restarts loading at once with a zeroed count, using
            // the placement of the last load. With reload off, the pending retries are cancelled
            // and the count is kept.
            if (mReload) {
                retryCount = 0;
                loadAdInternal(mLoadPlacement);
            }
        }
    }

    // 计划请求广告  确保广告加载请求在主线程中执行
    public final void scheduleAdRequest() {
        // Relies on mActivity being set; loadAdInternal returns early when it is not.
        mActivity.runOnUiThread(this::requestAd);
    }

    // 从mAdUnitIds列表中获取当前要请求的adUnitId ，并创建AdRequest对象，调用AppOpenAd.load()方法请求广告加载
    private void requestAd() {
        // An empty id list has no layer to request, so the load fails at once, as in the MAX
        // interstitial and rewarded helpers.
        if (mAdUnitIds.isEmpty()) {
            isLastLayers = true;
            if (mInternalAdListener != null) {
                mInternalAdListener.onAdLoadFailed(adUnitId, "AdUnitIds size is 0", "AdUnitIds size is 0", pendingLoadPlacement, getDuration(mRequestTimestamp));
            }
            return;
        }
        // layers indexes the request within the current load, and isLastLayers is true at the
        // final id; for example, with three ids it is true at index 2.
        layers++;
        adUnitId = mAdUnitIds.get(layers);
        isLastLayers = !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1;
        AdLogger.log("Request AdmobOpenAdsHelper frequency " + layers + ", id = " + adUnitId);
        AppOpenAd.load(mActivity, adUnitId, new AdRequest.Builder().build(), loadCallback);
    }

    // showLoadedAd() 方法显示广告   在规定的延迟时间后调用showLoadedAd() ，显示已经加载的广告
    private void showLoadedAd() {
        if (appOpenAd != null) {
            // The callback is attached just before showing, so full-screen events for this ad go
            // to fullScreenCallback.
            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
            appOpenAd.show(mActivity);
        }
    }

    // 广告的通知和分析 用于通知广告展示失败的情况，并进行分析跟踪
    public final void notifyShowFailed(String placement, String errorMessage) {
        // Goes through the internal listener, so the failure is tracked and, unless a
        // display-failure reload is under way, reaches the client; the mediation name is null when
        // no ad is held.
        if (mInternalAdListener != null) {
            ResponseInfo responseInfo = appOpenAd == null ? null : appOpenAd.getResponseInfo();
            String mediationName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            mInternalAdListener.onAdDisplayFailed(adUnitId, errorMessage, placement, null, mediationName
                    , null, 0, null, getDuration(mRequestTimestamp));
        }
    }
}
