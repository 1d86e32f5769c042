/*
 * Provides the shared banner lifecycle for the network-specific helpers: createAd picks a
 * subclass, loadAd checks the load restriction before handing off to the base loader, and
 * loadAdInternal and showAd record status, timestamps and analytics before subclasses do the
 * network work. Subclasses feed network events into mInternalAdListener, which updates mAdStatus,
 * mNetworkName and mCreativeId, forwards to the optional BannerAdListener and reports to
 * AdAnalytics. The listener, placement fields and timestamps are state shared between these paths,
 * so subclass overrides marked CallSuper must still call up. destroyAd clears the client listener,
 * after which forwarded callbacks are dropped.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.InterstitialCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.base.IBannerAd;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;

public abstract class OxBannerAdHelper extends BaseAdLoader implements IBannerAd {

    private static final String TAG = "OxBannerAd";
    /**
     * Read by subclasses when sizing the banner and true by default; in the AdMob helper the size
     * is computed for each new view, so a change affects the next request.
     */
    protected boolean mAdaptive = true;

    /**
     * Optional client callback; every forward checks it for null, and destroyAd resets it.
     */
    private BannerAdListener mAdListener;

    /**
     * Bridge that subclasses call with network events; here onRequest handles a load failure,
     * onImpression a successful load, onShow a display, and onLoaded and onFailed map to expand
     * and collapse.
     */
    protected InterstitialCallback mInternalAdListener = new InterstitialCallback() {
        @Override
        public void onClick(String s, String s1, String s2, String s3, String s4, String s5, int i, String s6, long l) {

        }

        @Override
        public void onShow(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            mAdStatus = "Ad has already shown";
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }
            AdAnalytics.trackAdDisplayed("banner", adUnitId, placement, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue);
        }

        @Override
        public void onError(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdAnalytics.trackAdClicked("banner", adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, revenue);
        }

        @Override
        public void onRequest(String adUnitId, String errorCode, String errorMessage, String placement, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorMessage);
            mAdStatus = "Ad load failed";
            if (mAdListener != null && isLastLayers) {
                mAdListener.onAdLoadFailed(adUnitId, errorMessage);
            }
            AdAnalytics.trackAdLoadFailed("banner", adUnitId, placement, errorMessage, duration);
        }

        @Override
        public void onLoaded() {
            if (mAdListener != null) {
                mAdListener.onAdExpanded();
            }
        }

        @Override
        public void onFailed() {
            if (mAdListener != null) {
                mAdListener.onAdCollapsed();
            }
        }

        @Override
        public void onImpression(String adUnitId, String placement, long duration, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            // Kept so showAd can attach the network and creative of the last loaded ad to its show
            // event.
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            AdAnalytics.trackAdLoaded("banner", adUnitId, placement, duration, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue);
            // Checked after the load is reported, so the client first sees onAdLoaded and then the
            // banner is hidden through hidAd once the banner memory limit is reached.
            if (OxRemoteConfigHelper.isMemoryLimitReached("banner")) {
                hidAd();
                AdAnalytics.trackMemoryLimitReached("banner", adUnitId, placement);
            }
        }

        @Override
        public void onRevenue(String s, String s1, String s2, String s3, String s4, int i, long l, String s5, double v, long l1) {

        }

        @Override
        public void onAdOpened() {
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }
    };

    public OxBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Chooses the implementation from the mediation platform: 0 gives MaxBannerAdHelper, any other
     * value AdmobBannerAdHelper.
     */
    public static OxBannerAdHelper createAd(Activity activity, String adUnitId) {

        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new MaxBannerAdHelper(activity, adUnitId);
        }
        return new AdmobBannerAdHelper(activity, adUnitId);
    }

    /**
     * Reports a refused load to the client and analytics as a failure with the reason "Ad Load
     * Restrict"; the duration uses mRequestTimestamp, which a refused attempt never updates.
     */
    public void callLoadRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdLoadFailed(adUnitId, "Ad Load Restrict");
        }

        AdAnalytics.trackAdLoadFailed("banner", adUnitId, placement, "Ad Load Restrict", getDuration(mRequestTimestamp));
    }

    /**
     * Same as callLoadRestrict for a refused show, timed from mLastShowFailedTimestamp and
     * reporting the current readiness.
     */
    public void callShowRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdDisplayFailed(adUnitId, "Ad Show Restrict");
        }

        AdAnalytics.trackClientShowInvoked("banner", adUnitId, placement, "Ad Show Restrict", mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    @Override
    @CallSuper
    public void clientInvokingShowAd(@Nullable String placement, @Nullable String error) {
        // Only the not-ready error gets the limitation details appended; other errors and null are
        // tracked as given.
        if ("Ad Not Ready".equals(error)) {
            error = appendLimitation(error);
        }

        AdAnalytics.trackClientShowInvoked("banner", adUnitId, placement, error, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
        super.clientInvokingShowAd(placement, error);
    }

    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + adUnitId);
        // Dropping the listener means later internal callbacks still log and track but no longer
        // reach the client.
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

    public void loadAd() {
        loadAd(null);
    }

    @Override
    @CallSuper
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad for " + adUnitId);
        mAdStatus = "Ad is loading";
        // Start time for the load durations reported on success, failure and restriction.
        mRequestTimestamp = System.currentTimeMillis();
        AdAnalytics.trackLoadRequest("banner", adUnitId, placement, layers);
    }

    public void onClientShowingLimitation(@NonNull String error) {
        onClientShowingLimitation(null, error);
    }

    public void setAdListener(BannerAdListener listener) {
        mAdListener = listener;
    }

    public void setAdaptive(boolean adaptive) {
        this.mAdaptive = adaptive;
    }

    @Override
    @CallSuper
    public void showAd(ViewGroup container, String placement) {
        AdLogger.log(TAG, "show ad for " + adUnitId);
        // Stored so impression, click and paid events that arrive later are attributed to this
        // placement.
        mShowPlacement = placement;
        AdAnalytics.trackAdShow("banner", adUnitId, placement, mNetworkName, mCreativeId);
    }

    @Override
    public void loadAd(String placement) {
        // Checked before the base loader, so a restricted load returns before super.loadAd runs
        // and no loading status or timestamp is set.
        if (AdRestrictManager.getInstance().isLoadRestricted("banner")) {
            AdLogger.log(TAG, "Load ad Restrict " + adUnitId);
            callLoadRestrict();
            return;
        }

        super.loadAd(placement);
    }

    /**
     * Tracks a show attempt the client declined itself; unlike clientInvokingShowAd, any error is
     * extended whenever the ad is not ready, and the base class is not called.
     */
    public void onClientShowingLimitation(@Nullable String placement, @NonNull String error) {
        if (!isReady()) {
            error = appendLimitation(error);
        }

        AdAnalytics.trackClientShowInvoked("banner", adUnitId, placement, error, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }
}
