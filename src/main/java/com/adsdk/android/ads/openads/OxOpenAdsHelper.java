/*
 * Base for app-open ad helpers. It sends network events through one internal listener, which
 * updates load and display state, forwards them to the client's OpenAdsListener and always reports
 * them to AdAnalytics. createAd picks the concrete helper by mediation platform. Subclasses must
 * call loadAdInternal and showAd(String) through super so the request timestamp, placements and
 * status stay current, and they feed their results back through mInternalAdListener. Showing
 * starts a helper activity and a 10-second watchdog; the displayed, display-failed or closed
 * callback finishes the activity and cancels the watchdog, and otherwise the watchdog force-closes
 * the show and reports a failure. The two reloading flags are set by subclasses when retrying;
 * they hide repeated failures from the client until loadAd starts a fresh cycle.
 */
package com.adsdk.android.ads.openads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.HelperActivityLauncher;
import com.adsdk.admob.HelperActivityUtil;
import com.adsdk.admob.InternalAdListener;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.OxAdSdkManager;

/**
 * 开屏广告代理基类
 */
public abstract class OxOpenAdsHelper extends BaseAdLoader implements HelperActivityLauncher {
    private final static String TAG = "OxOpenAdsHelper";
    /**
     * Subclasses pass every network callback into this listener, which is set in the constructor.
     */
    protected InternalAdListener mInternalAdListener; // 用于代理给Internal回调
    private OpenAdsListener mAdListener; // 客户端的广告回调
    /**
     * Subclasses read this to decide whether a load or display failure triggers another load; it
     * defaults to on and changes only through setReloadAfterFailed.
     */
    protected boolean mReload = true; // 失败后是否重新加载
    /**
     * While true, load failures still reach analytics but not the client; subclasses set it before
     * retrying, and only loadAd clears it.
     */
    protected boolean mIsReloadingInLoadFailed = false; //加载失败后重新发起加载
    /**
     * While true, display failures are tracked but not passed to the client; only loadAd clears
     * it.
     */
    protected boolean mIsReloadingInDisplayFailed = false; //展示失败，发起重新加载

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the helper. It carries only the display watchdog, which lets cancelCheckTimer clear it
     * completely.
     */
    protected Handler mAdDisplayCallbackCheckHandler = new Handler(); //用于检测广告展示回调是否正常
    public abstract void showAd();

    /**
     * Mediation platform 0 selects the MAX helper; any other value selects the AdMob helper.
     */
    public static OxOpenAdsHelper createAd(Activity activity, String adUnitId) {
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new MaxAppOpenAdHelper(activity, adUnitId);
        } else {
            return new AdmobOpenAdsHelper(activity, adUnitId);
        }
    }

    public OxOpenAdsHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        // Each event updates shared state and is tracked, whether or not a client listener is set.
        mInternalAdListener = new InternalAdListener() {
            @Override
            public void onAdLoadFailed(String adUnitId, String errorCode, String errorMsg, String placement, long duration) {
                AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorMsg);
                mAdStatus = "Ad load failed";
                if (mAdListener != null) {
                    // With the AdMob helper, which reports a failure before setting this flag, the
                    // client sees the first load failure of a cycle and none from its retries.
                    if (!mIsReloadingInLoadFailed) {
                        mAdListener.onAdLoadFailed(adUnitId, errorMsg);
                    }
                }
                // 上报加载失败事件
                AdAnalytics.trackAdLoadFailed("opneAds", adUnitId, placement, errorMsg, duration);
            }

            @Override
            public void onAdLoaded(String adUnitId, String placement, long duration, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
                AdLogger.log(TAG, "Ad loaded for " + adUnitId);
                mNetworkName = networkName;
                mCreativeId = creativeId;
                mAdStatus = "Ad load success";
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
                // 上报加载成功事件
                AdAnalytics.trackAdLoaded("opneAds", adUnitId, placement, duration, adSize,
                        networkName, waterfallName, responseCount, latency, creativeId, revenue);
            }

            @Override
            public void onAdClicked(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, double revenue) {
                AdLogger.log(TAG, "Ad clicked for " + adUnitId);
                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }
                // 上报点击事件
                AdAnalytics.trackAdClicked("opneAds", adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, revenue);
            }

            @Override
            public void onAdDisplayed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
                AdLogger.log(TAG, "Ad displayed for " + adUnitId);
                // Marks the show as confirmed so the pending watchdog does nothing when it fires.
                mDisplayCalled = true;
                finishHelperActivityAndCancelTimer();
                mAdStatus = "Ad has already shown";
                // This timestamp is the base for the showDuration reported when the ad closes.
                mShowingTimestamp = System.currentTimeMillis();
                if (mAdListener != null) {
                    mAdListener.onAdDisplayed();
                }
                // 上报展示事件
                AdAnalytics.trackAdDisplayed("opneAds", adUnitId, placement, adSize, networkName, waterfallName,
                        responseCount, latency, creativeId, revenue);
            }

            @Override
            public void onAdDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, long duration) {
                AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: " + errorMessage);
                // Ending the helper activity and the watchdog here stops the watchdog from
                // reporting a second failure for the same show.
                finishHelperActivityAndCancelTimer();

                if (mAdListener != null) {
                    if (!mIsReloadingInDisplayFailed) {
                        mAdListener.onAdDisplayFailed(adUnitId, errorMessage);
                    }
                }

                // 上报展示失败事件
                AdAnalytics.trackAdDisplayFailed("opneAds", adUnitId, placement, adSize, networkName, waterfallName,
                        responseCount, creativeId, errorMessage, duration);
            }

            @Override
            public void onAdClosed(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue, long showDuration) {
                AdLogger.log(TAG, "Ad closed for " + adUnitId);
                finishHelperActivityAndCancelTimer();
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
                // 上报关闭事件
                AdAnalytics.trackAdClosed("opneAds", adUnitId, placement, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue, showDuration);
            }

        };
    }

    /**
     * 结束辅助Activity并取消检测定时器
     */
    private void finishHelperActivityAndCancelTimer() {
        // Called on every terminal display event so no helper activity or timer outlives the show.
        finishHelperActivity();
        cancelCheckTimer();
    }

    /**
     * 广告的load接口
     *
     * @param placement
     */
    @Override
    public void loadAd(String placement) {
        // 广告加载限制
        if (AdRestrictManager.getInstance().isLoadRestricted("opneAds")) {
            AdLogger.log(TAG, "Load ad Restrict " + adUnitId);
            // A restricted load skips the flag reset and super.loadAd and reports a load failure
            // instead.
            callLoadRestrict();
            return;
        }
        // Resetting here starts a new cycle: the client hears failures again, and the watchdog
        // judges the next show afresh.
        mIsReloadingInLoadFailed = false; // reset reloading flag for new ad loading
        mIsReloadingInDisplayFailed = false; // reset reloading flag
        mDisplayCalled = false; // reset mDisplayCalled flag
        super.loadAd(placement);
    }

    /**
     * 处理加载限制情况
     */
    public void callLoadRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdLoadFailed(adUnitId, "Ad Load Restrict");
        }
        // The duration is measured from the last recorded request, not from this call.
        AdAnalytics.trackAdLoadFailed("opneAds", adUnitId, placement,
                "Ad Load Restrict", getDuration(mRequestTimestamp));
    }

    /**
     * 广告的显示接口
     */
    @CallSuper
    public void showAd(String placement) {
        AdLogger.log(TAG, "show ad for " + adUnitId);
        // The helper activity and watchdog start before the subclass shows the ad, so a show that
        // never produces a callback is still closed after the timeout.
        startHelperActivity();
        checkAdDisplayCallback(); // 检测广告是否正常展示
        mShowPlacement = placement;
        // 上报客户端请求显示的事件
        AdAnalytics.trackAdShow("opneAds", adUnitId, mShowPlacement, mNetworkName, mCreativeId);
    }

    /**
     * 处理展示限制情况
     */
    public void callShowRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdDisplayFailed(adUnitId, "Ad Show Restrict");
        }
        // The duration runs from the last show failure, and the report includes the current
        // readiness.
        AdAnalytics.trackClientShowInvoked("opneAds", adUnitId, placement,
                "Ad Show Restrict", mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    /**
     * 客户端限制了广告显示
     */
    public void onClientShowingLimitation(@NonNull String reason) {
        // Delegates with a null placement.
        onClientShowingLimitation(null, reason);
    }

    public void onClientShowingLimitation(@Nullable String placement, @NonNull String reason) {
        // 广告未就绪时追加限制信息
        if (!isReady()) {
            // Limitation detail is appended only when no ad is ready; when one is ready, the
            // reason is reported as given.
            reason = appendLimitation(reason);
        }
        // 上报客户端无法显示的事件
        AdAnalytics.trackClientShowInvoked("opneAds", adUnitId, placement, reason, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    /**
     * 上报客户端发起广告显示的结果
     *
     * @param showPlacement
     * @param reason
     */
    @Override
    @CallSuper
    public void clientInvokingShowAd(@Nullable String showPlacement, @Nullable String reason) {
        // Only the exact reason "Ad Not Ready" gets limitation detail appended; other reasons,
        // including null for a show that goes ahead, pass through unchanged.
        if ("Ad Not Ready".equals(reason)) {
            reason = appendLimitation(reason);
        }
        // 上报客户端发起显示的事件
        AdAnalytics.trackClientShowInvoked("opneAds", adUnitId, showPlacement, reason, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
        super.clientInvokingShowAd(showPlacement, reason);
    }

    /**
     * 销毁广告，取消回调
     */
    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + adUnitId);
        // Dropping the client listener silences all later client callbacks, while tracking in the
        // internal listener continues.
        mAdListener = null;
        mAdStatus = "Ad is idle";
        cancelCheckTimer();// 取消展示检测定时器
    }

    /**
     * 内部请求广告
     *
     * @param placement
     */
    @Override
    @CallSuper
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad for " + adUnitId);
        // mLoadPlacement is reused by reconnection reloads, and mRequestTimestamp is the base for
        // every load duration and display-failure duration.
        mLoadPlacement = placement;
        mAdStatus = "Ad is loading";
        mRequestTimestamp = System.currentTimeMillis();
        // 上报请求事件
        AdAnalytics.trackLoadRequest("opneAds", adUnitId, placement, layers);
    }

    /**
     * 取消检测定时器
     */
    private void cancelCheckTimer() {
        // Clearing with null removes every pending message on this handler, which here means only
        // the watchdog.
        mAdDisplayCallbackCheckHandler.removeCallbacksAndMessages(null);
        AdLogger.log(TAG, "cancel ads display check timer.");
    }

    /**
     * 超时仍未收到展示回调时，强制关闭辅助页面并回调展示失败
     */
    private void checkAdDisplayCallback() {
        // Cancelling first means repeated showAd calls leave a single pending check, timed from
        // the latest call.
        cancelCheckTimer();
        long checkMsDelayed = 10000L; //检测广告是否显示的时间
        AdLogger.log(TAG, "Check if ads are black or white after " + checkMsDelayed + " ms");
        mAdDisplayCallbackCheckHandler.postDelayed(() -> {
            AdLogger.log(TAG, "mDisplayCalled: " + mDisplayCalled);
            // Example: showAd at t=0 with no onAdDisplayed by t=10000 ms relaunches
            // FullScreenAdHelperActivity with is_finish to close it. It then tells the client of a
            // display failure directly, without analytics, and calls handleForcedClose.
            if (!mDisplayCalled && mActivity!= null) {
                Intent intent = new Intent(mActivity, FullScreenAdHelperActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_finish", true);
                mActivity.startActivity(intent);
                AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: Ads black screen or white screen, forced to close.");
                if (mAdListener != null) {
                    mAdListener.onAdDisplayFailed(adUnitId, "Ads black screen or white screen, forced to close.");
                }
                HelperActivityUtil.handleForcedClose(mActivity);
            }
        }, checkMsDelayed);
    }

    public void setAdListener(OpenAdsListener openAdsListener) {
        mAdListener = openAdsListener;
    }

    /**
     * Takes effect at the next failure; a retry that is already scheduled still runs.
     */
    public void setReloadAfterFailed(boolean reload) {
        mReload = reload;
    }

    public void startHelperActivity() {
        startHelperActivity(mActivity, TAG);
    }

    public void finishHelperActivity() {
        finishHelperActivity(mActivity, TAG);
    }

    public void loadAd() {
        // Loads with a null placement.
        loadAd(null);
    }
}
