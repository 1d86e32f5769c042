/*
 * Loads one AdMob interstitial by trying the ad units in mAdUnitIds in order, one at a time, and
 * shows it when asked. loadAdInternal resets layers to -1, and scheduleNextRequest posts requestAd
 * to the UI thread, which moves to the next unit and starts a load. Each failure moves on to the
 * next unit. After the last unit fails, and only if mReload is set, the whole list is retried with
 * exponential backoff on the shared main handler, posted under this helper as its token. A loaded
 * ad gets the full-screen and paid-event callbacks, which report to mInternalAdListener and
 * AdAnalytics. A connectivity listener cancels pending retries when the network drops and
 * restarts loading when it returns during a retry phase.
 */
package com.adsdk.android.ads.interstitial;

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
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

/**
 * Helper used to load and show Interstitial ads with Admob network.
 */
public class AdmobInterstitialAdHelper extends OxInterstitialAdHelper {

    /**
     * Holds the ad that has loaded but not yet been dismissed. It is set only in onAdLoaded and
     * cleared on load failure, dismissal and destroyAd, which makes isReady false.
     */
    public InterstitialAd interstitialAd;

    /**
     * Counts backoff retries of the whole unit list. It is reset to 0 on a successful load and
     * when the network comes back, and onNetworkChanged reads it to tell whether a retry phase is
     * active.
     */
    public int retryCount;
    public final ConnectivityMonitor networkMonitor;

    public AdmobInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        networkMonitor = new ConnectivityMonitor(activity);
        // The monitor is registered from construction until destroyAd unregisters it.
        networkMonitor.register(hasNetwork -> onNetworkChanged(hasNetwork));
    }

    public final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            retryCount = 0;
            interstitialAd = ad;
            // Both callbacks must be attached before show(), because every show, dismiss, click
            // and revenue report comes through them.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            interstitialAd.setOnPaidEventListener(paidEventListener);

            if (mInternalAdListener != null) {
                String platform = ad.getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onImpression(adUnitId, placement, getDuration(mRequestTimestamp), null,
                        platform, null, 0, 0L, null, 0.0);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            super.onAdFailedToLoad(error);
            interstitialAd = null;

            if (mInternalAdListener != null) {
                mInternalAdListener.onRequest(adUnitId, error.getCode() + "", error.getMessage(),
                        placement,
                        getDuration(mRequestTimestamp));
            }

            // layers is the index of the unit that just failed. With 3 units, failures at 0 or 1
            // go on to the next unit, and a failure at 2 enters the reload branch.
            if (layers < mAdUnitIds.size() - 1) {
                scheduleNextRequest();
            } else if (mReload) {
                mIsReloadingInLoadFailed = true;
                // A retry's failure is not delivered and so never ends the pass; ending it here lets
                // the next retry, a reconnection or the app's own loadAd start a new one.
                loadStatus = BaseAdLoader.LoadState.IDLE;
                retryCount++;
                if (retryCount <= 6) {
                    // The delay doubles with each attempt, 2^retryCount seconds: retry 1 waits 2
                    // s, retry 3 waits 8 s and retry 6 waits 64 s. After the sixth retry nothing
                    // more is posted until the network returns or a new load is started.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) (Math.pow(2, retryCount)));
                    // Posted under this helper, so destroyAd and loss of network, which remove
                    // this helper's callbacks from the shared main handler, cancel this retry.
                    HandlerProvider.getInstance().getMainHandler().postAtTime(this::reloadAd, AdmobInterstitialAdHelper.this, SystemClock.uptimeMillis() + delayMillis);
                }

            }
        }

        private void reloadAd() {
            // Re-entering loadAdInternal sets layers back to -1, so each retry starts again from
            // the first unit with the same placement.
            loadAdInternal(placement);
        }
    };

    public final OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // The ad may already have been cleared by the time revenue arrives, so the platform
            // falls back to "unknown".
            String adPlatform = getInterstitialAd() != null
                    ? getInterstitialAd().getResponseInfo().getMediationAdapterClassName()
                    : "unknown";
            AdAnalytics.trackPaidEvent(adUnitId,
                    "interstitial",
                    adPlatform,
                    adValue,
                    mShowPlacement);
        }
    };

    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            if (mInternalAdListener != null) {
                String platform = getInterstitialAd().getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onRevenue(adUnitId, mShowPlacement, null,
                        platform, null, 0, 0L, null, 0.0,
                        getDuration(mShowingTimestamp));
            }
            // Cleared after the report so that isReady returns false; another load is needed
            // before the next show.
            interstitialAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (mInternalAdListener != null) {
                String platform = getInterstitialAd().getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onShow(adUnitId, mShowPlacement, null, platform, null,
                        0, 0L, null, 0.0);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (mInternalAdListener != null) {
                String platform = getInterstitialAd().getResponseInfo().getMediationAdapterClassName();
                mInternalAdListener.onClick(adUnitId, adError.getMessage(), mShowPlacement, null,
                        platform, null, 0, null,
                        getDuration(mRequestTimestamp));
            }
            // A failed show triggers a fresh load from the first unit, but only when reloading is
            // enabled.
            if (mReload) {
                mIsReloadingInDisplayFailed = true;
                loadAdInternal(placement);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (mInternalAdListener != null) {
                ResponseInfo responseInfo = getInterstitialAd() != null
                        ? getInterstitialAd().getResponseInfo()
                        : null;
                // Guarded against null because a click can arrive after the ad has been cleared.
                String platform = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                mInternalAdListener.onError(adUnitId, mShowPlacement, null, platform, null,
                        0, null, 0.0);
            }
        }
    };

    @Override
    public void destroyAd() {
        interstitialAd = null;
        // Removes this helper's pending backoff retries from the shared main handler before the
        // parent tears down.
        HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        networkMonitor.unregister();
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // Readiness needs both a loaded ad and a connection at this moment.
        return interstitialAd != null && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void loadAdInternal(String placement) {
        if (mActivity == null) return;
        isReturn = false;
        // Calls made while a load is RUNNING are ignored, so several triggers cannot start
        // overlapping waterfalls.
        if (loadStatus == BaseAdLoader.LoadState.RUNNING) return;
        loadStatus = BaseAdLoader.LoadState.RUNNING;
        this.placement = placement;
        // requestAd increments before indexing, so -1 makes the first request use index 0.
        layers = -1;
        super.loadAdInternal(placement);
        AdLogger.log("Request AdmobInterstitialAdHelper ，" + placement + ", mAdUnitIds : " + mAdUnitIds.toString());
        scheduleNextRequest();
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

        // 2. Start ad presentation on the main thread only if we have a valid activity reference
        if (mActivity == null) {
            return;
        }

        // Every check and the show itself run on the UI thread.
        mActivity.runOnUiThread(() -> showAdInternal(placement));


    }


    private void showAdInternal(String placement) {
        // 3. Check network and ad availability
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            // A missing network is reported both to the caller and through reportShowFailure,
            // while "Ad Not Ready" goes only to the caller.
            clientInvokingShowAd(placement, "Network unavailable");
            reportShowFailure(placement, "Network unavailable");
            return;
        }
        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }

        // 4. Check memory limit
        if (OxRemoteConfigHelper.isMemoryLimitReached("interstitial")) {
            AdAnalytics.trackMemoryLimitReached("interstitial", adUnitId, placement);
            reportShowFailure(placement, "Memory limit reached");
            return;
        }

        // 5. Start ad presentation
        clientInvokingShowAd(placement, null);
        super.showAd(placement);
        // Handler() binds to the current looper, which is the UI thread here because of
        // runOnUiThread. The 100 ms gap follows super.showAd, and showLoadedAd checks for null
        // again because the ad may be cleared in between.
        new Handler().postDelayed(this::showLoadedAd, 100L);
    }

    public final void scheduleNextRequest() {
        mActivity.runOnUiThread(this::requestAd);
    }

    // 当重试次数大于0的时候，就是在失败重试阶段，要在无网络转有网络的时候，重试一次
    private void onNetworkChanged(boolean isNetworkAvailable) {
        if (!isNetworkAvailable) {
            //网络断开
            HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        } else {
            // Acts on reconnection only while a backoff retry phase is active. It clears pending
            // retries and reloads straight away using mLoadPlacement.
            if (retryCount != 0) {
                HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
                if (mReload) {
                    retryCount = 0;
                    //重新加载广告
                    loadAdInternal(mLoadPlacement);
                }
            }
        }
    }


    private void requestAd() {
        if (failOnEmptyAdUnitIds(mInternalAdListener, placement)) {
            return;
        }
        layers++;
        // Requires layers to be a valid index after the increment. isLastLayers becomes true
        // exactly when the final unit in the list is being requested.
        isLastLayers = !mAdUnitIds.isEmpty()
                && layers == (mAdUnitIds.size() - 1);
        adUnitId = mAdUnitIds.get(layers);
        AdLogger.log("Request AdmobInterstitialAdHelper frequency " + layers + ", id = " + adUnitId);
        // Each attempt builds a new default request with no extras.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, adUnitId, adRequest, loadCallback);
    }

    private void showLoadedAd() {
        // 6. Show the loaded ad
        if (interstitialAd != null) interstitialAd.show(mActivity);

    }

    private InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    // 上报失败原因
    public final void reportShowFailure(String placement, String errorMessage) {
        // Reports through onClick, adding the mediation adapter name when an ad is still held and
        // null otherwise.
        if (mInternalAdListener != null) {
            ResponseInfo responseInfo = getInterstitialAd() == null
                    ? null
                    : getInterstitialAd().getResponseInfo();
            String platform = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            mInternalAdListener.onClick(adUnitId, errorMessage, placement, null, platform, null,
                    0, null, getDuration(mRequestTimestamp));
        }
    }
}
