/*
 * Wraps loading and showing of one rewarded ad unit: createAd picks a mediation-specific subclass,
 * and mInternalAdListener turns SDK events into analytics plus calls on the app's
 * RewardedAdListener. Every loadAd overload ends in loadAd(String), which checks the restriction
 * manager, clears the per-request flags and hands off to the base loader; loadAdInternal stamps
 * status and request time. Showing starts a helper activity and arms a 10-second timer on a shared
 * handler. The display, display-failed and closed callbacks finish that activity and cancel the
 * timer; if no display callback arrives in time, the timer force-closes the helper and reports a
 * display failure.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdEventListener;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.MaxRewardedAdLoader;
import com.adsdk.admob.HelperActivityLauncher;
import com.adsdk.admob.HelperActivityUtil;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.OxAdSdkManager;
import com.safedk.android.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OxRewardedAdHelper extends BaseAdLoader implements HelperActivityLauncher {
    private static final String TAG = "OxRewardedAd";

    private RewardedAdListener mAdListener;

    public OxRewardedAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Platform value 0 returns MaxRewardedAdHelper.getInstance for this activity and unit; any
     * other value builds a new AdmobRewardedAdHelper on every call.
     */
    public static OxRewardedAdHelper createAd(Activity activity, String adUnitId) {
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return MaxRewardedAdHelper.getInstance(activity, adUnitId);
        } else {
            return new AdmobRewardedAdHelper(activity, adUnitId);
        }
    }

    /**
     * Copy-on-write list, so iterating it sees a stable snapshot even while entries are added or
     * removed.
     */
    protected final CopyOnWriteArrayList<MaxRewardedAdLoader> cacheAds = new CopyOnWriteArrayList<>();

    protected boolean mReload = true;
    /**
     * Both reload flags are cleared by every loadAd(String) call; while set, the matching failure
     * callback is not forwarded to the app listener.
     */
    protected boolean mIsReloadingInLoadFailed = false;
    protected boolean mIsReloadingInDisplayFailed = false;

    /**
     * Load callbacks reach the listener only while this is RUNNING; they set it back to IDLE once
     * a result is delivered, or would have been had a listener been set, as does destroyAd.
     */
    protected BaseAdLoader.LoadState loadStatus;

    protected boolean isLoading = false;

    // 标记当前是广告加载失败以后的重试
    protected boolean isLoadFailRetry = false;

    /**
     * Holds the error code of the last delivered load failure, is cleared on success, and is sent
     * with client show-invoked analytics.
     */
    protected String mErrorCode = "";

    /**
     * Becomes true once a load result has gone to the listener, and from then on blocks any
     * further success or failure delivery.
     */
    protected boolean isReturn = false;

    public void setAdListener(RewardedAdListener adListener) {
        mAdListener = adListener;
    }

    public abstract void showAd();

    /**
     * Subclasses must call this: it starts the helper activity before arming the display timer,
     * and the show analytics use the network and creative recorded by the last successful load.
     */
    @CallSuper
    public void showAd(String placement) {
        AdLogger.log(TAG, "show ad for " + adUnitId);
        startHelperActivity();
        checkAdDisplayCallback();
        mShowPlacement = placement;
        AdAnalytics.trackAdShow("rewarded", adUnitId, placement, mNetworkName, mCreativeId);
    }

    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + adUnitId);
        mAdListener = null;
        mAdStatus = "Ad is idle";
        loadStatus = BaseAdLoader.LoadState.IDLE;
        this.adUnitId = "";
        cancelCheckTimer();
    }

    public void setReloadAfterFailed(boolean reload) {
        mReload = reload;
    }

    /* =================================== Load =================================== */

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(boolean isLoadFailRetry) {
        loadAd(null, isLoadFailRetry);
    }

    /**
     * The retry flag is set before delegating and persists, because loadAd() and loadAd(String)
     * never reset it; it is reported by the show-invoked analytics.
     */
    public void loadAd(String placement, boolean isLoadFailRetry) {
        this.isLoadFailRetry = isLoadFailRetry;
        loadAd(placement);
    }

    @Override
    public void loadAd(String placement) {
        // A restricted load reports failure through the listener and analytics and returns without
        // touching load state or timestamps.
        if (AdRestrictManager.getInstance().isLoadRestricted("rewarded")) {
            AdLogger.log(TAG, "Load ad Restrict " + adUnitId);
            callLoadRestrict();
            return;
        }
        // Clearing mDisplayCalled means the next show's 10-second check waits for a fresh
        // onAdDisplayed rather than one from an earlier show.
        mIsReloadingInLoadFailed = false;
        mIsReloadingInDisplayFailed = false;
        mDisplayCalled = false;
        super.loadAd(placement);
    }

    public void callLoadRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdLoadFailed(adUnitId, "Ad Load Restrict");
        }
        // The duration is measured from the previous request's timestamp, since a restricted load
        // returns before loadAdInternal sets a new one.
        AdAnalytics.trackAdLoadFailed("rewarded", this.adUnitId, this.placement, "Ad Load Restrict", getDuration(this.mRequestTimestamp));
    }

    @CallSuper
    @Override
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad");
        mLoadPlacement = placement;
        mAdStatus = "Ad is loading";
        mRequestTimestamp = System.currentTimeMillis();
        // When layers is -1 the whole list of unit ids is logged; otherwise only the single
        // current unit.
        AdAnalytics.trackLoadRequest("rewarded", layers == -1 ? mAdUnitIds.toString() : adUnitId, placement, layers);
    }

    /* =================================== Show =================================== */

    public void callShowRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdDisplayFailed(adUnitId, "Ad Show Restrict");
        }
        // The duration runs from the last show-failure timestamp, and the current readiness is
        // included.
        AdAnalytics.trackClientShowInvoked("rewarded", this.adUnitId, this.placement, "Ad Show Restrict", mAdStatus, null, false, getDuration(this.mLastShowFailedTimestamp), isReady());
    }

    /* =================================== Helper Activity =================================== */

    public void startHelperActivity() {
        startHelperActivity(mActivity, TAG);
    }

    public void finishHelperActivity() {
        finishHelperActivity(mActivity, TAG);
    }

    /**
     * Shared by the display, display-failed and closed callbacks, so whichever comes first ends
     * both the helper activity and the pending check.
     */
    private void finishHelperActivityAndCancelTimer() {
        finishHelperActivity();
        cancelCheckTimer();
    }

    // 标记展示接口是否被调用,超过10秒则执行黑屏/白屏关闭信息统计
    protected Handler mAdDisplayCallbackCheckHandler = new Handler();

    private void checkAdDisplayCallback() {
        // Cancelling first keeps only one pending check when showAd is called repeatedly, because
        // removeCallbacksAndMessages(null) removes every queued task on this handler.
        cancelCheckTimer();
        AdLogger.log(TAG, "Check if ads are black or white after " + 10000L + " ms");
        mAdDisplayCallbackCheckHandler.postDelayed(() -> {
            AdLogger.log(TAG, "mDisplayCalled: " + mDisplayCalled);
            // 超过 10s 自动执行黑白屏关闭
            if (!mDisplayCalled && mActivity != null) {
                Intent intent = new Intent(mActivity, FullScreenAdHelperActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_finish", true);
                safeStartActivity(mActivity, intent);
                AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: Ads black screen or white screen, forced to close.");
                if (mAdListener != null) {
                    mAdListener.onAdDisplayFailed(adUnitId, "Ads black screen or white screen, forced to close.");
                }
                HelperActivityUtil.handleForcedClose(mActivity);
            }
        }, 10000L);
    }

    @CallSuper
    @Override
    public void clientInvokingShowAd(@Nullable String placement, @Nullable String msg) {
        // Only the exact "Ad Not Ready" message gets limitation details appended before it is
        // tracked and passed to the base class.
        if ("Ad Not Ready".equals(msg)) {
            msg = appendLimitation(msg);
        }
        AdAnalytics.trackClientShowInvoked("rewarded", adUnitId, placement, msg, mAdStatus, mErrorCode, isLoadFailRetry, getDuration(mLastShowFailedTimestamp), isReady());
        super.clientInvokingShowAd(placement, msg);
    }

    public void onClientShowingLimitation(@NonNull String msg) {
        onClientShowingLimitation(null, msg);
    }

    public void onClientShowingLimitation(@Nullable String placement, @NonNull String msg) {
        // Limitation details are appended only when no ad is ready, so a ready-but-blocked show
        // keeps the caller's message unchanged.
        if (!isReady()) {
            msg = appendLimitation(msg);
        }
        AdAnalytics.trackClientShowInvoked("rewarded", adUnitId, placement, msg, mAdStatus, mErrorCode, isLoadFailRetry, getDuration(mLastShowFailedTimestamp), isReady());
    }

    private void cancelCheckTimer() {
        mAdDisplayCallbackCheckHandler.removeCallbacksAndMessages(null);
        AdLogger.log(TAG, "cancel ads display check timer.");
    }

    /**
     * A null intent is ignored, but the activity must not be null or startActivity throws.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    protected AdEventListener mInternalAdListener = new AdEventListener() {
        @Override
        public void onImpression(String adUnitId, String placement, long timeTaken, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";
            AdLogger.debug("loadAdInternal 111 = " + loadStatus);
            // Success reaches the app only when a listener exists, a request is RUNNING and no
            // result has been returned yet; every case still records the loaded analytics below.
            if (mAdListener != null && loadStatus == BaseAdLoader.LoadState.RUNNING && !isReturn) {
                mErrorCode = "";
                isReturn = true;
                loadStatus = BaseAdLoader.LoadState.IDLE;
                mAdListener.onAdLoaded();
                isLoading = false;
            } else if (mAdListener == null) {
                // With no listener to hear it, the result still ends the load pass.
                loadStatus = BaseAdLoader.LoadState.IDLE;
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Loaded", "listener is null");
            } else {
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Loaded", "load status idle");
            }
            AdAnalytics.trackAdLoaded("rewarded", adUnitId, placement, timeTaken, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue);
        }

        @Override
        public void onRequest(String adUnitId, String errorCode, String errorInfo, String placement, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorInfo);
            mAdStatus = "Ad load failed";
            AdLogger.debug("onAdLoadFailed 111 = " + loadStatus);
            // Failure is forwarded only for the last layer and outside a reload. For example, with
            // two layers, a failure on the first while isLastLayers is false is only tracked as
            // skipped.
            if (mAdListener != null && !mIsReloadingInLoadFailed && isLastLayers && loadStatus == BaseAdLoader.LoadState.RUNNING && !isReturn) {
                isReturn = true;
                mErrorCode = errorCode;
                loadStatus = BaseAdLoader.LoadState.IDLE;
                mAdListener.onAdLoadFailed(adUnitId, errorInfo);
                isLoading = false;
            } else if (mAdListener == null) {
                if (isLastLayers) {
                    loadStatus = BaseAdLoader.LoadState.IDLE;
                }
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Failed", "listener is null");
            } else {
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Failed", "load status idle");
            }
            AdAnalytics.trackAdLoadFailed("rewarded", adUnitId, placement, errorInfo, duration);
        }

        @Override
        public void onShow(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            // Marking the display lets the forced-close check skip its work even if it still runs.
            mDisplayCalled = true;
            finishHelperActivityAndCancelTimer();
            mAdStatus = "Ad has already shown";
            // This timestamp marks when the ad became visible.
            mShowingTimestamp = System.currentTimeMillis();

            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            } else {
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Show", "listener is null");
            }
            AdAnalytics.trackAdDisplayed("rewarded", adUnitId, placement, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue);
        }

        @Override
        public void onClick(String adUnitId, String error, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, long duration) {
            AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: " + error);
            finishHelperActivityAndCancelTimer();
            // Display failure is forwarded unless a reload is in progress, and clears isLoading so
            // a new load can proceed.
            if (mAdListener != null && !mIsReloadingInDisplayFailed) {
                mAdListener.onAdDisplayFailed(adUnitId, error);
                isLoading = false;
            } else {
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Show_Failed", "listener is null");
            }

            AdAnalytics.trackAdDisplayFailed("rewarded", adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, error, duration);
        }

        @Override
        public void onError(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            } else {
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Click", "listener is null");
            }
            AdAnalytics.trackAdClicked("rewarded", adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, revenue);
        }

        @Override
        public void onRevenue(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue, long showDuration) {
            AdLogger.log(TAG, "Ad closed for " + adUnitId);
            // Closing also ends the helper activity and timer, covering ads that close without a
            // display callback.
            finishHelperActivityAndCancelTimer();
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            } else {
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_Close", "listener is null");
            }
            AdAnalytics.trackAdClosed("rewarded", adUnitId, placement, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue, showDuration);
        }

        @Override
        public void onReward(AdReward reward, String adUnitId, String placement, String networkName, String waterfallName, int responseCount, String creativeId, double revenue) {
            AdLogger.log(TAG, "onUserRewarded: " + adUnitId);
            if (mAdListener != null) {
                // The reward object is passed through unchanged; the rewarded analytics below are
                // sent with a null ad size.
                mAdListener.onUserRewarded(reward);
            } else {
                AdAnalytics.trackListenerSkipped("rewarded", adUnitId, placement, "Ad_GottenCredit", "listener is null");
            }
            AdAnalytics.trackUserRewarded("rewarded", adUnitId, placement, null, networkName, waterfallName, responseCount, creativeId, revenue);
        }
    };
}
