/*
 * Shared base for MREC ad loaders: it picks a concrete implementation by mediation platform, gates
 * loads and shows through AdRestrictManager, and reports each step to AdAnalytics and to an
 * optional client MrecAdListener. Subclasses feed their ad SDK callbacks into mInternalAdListener,
 * which updates mAdStatus, mNetworkName and mCreativeId and forwards to the client listener.
 * loadAd checks the load restriction before handing off to the base loader, and loadAdInternal
 * stamps mRequestTimestamp so later load-failed and loaded events can report a duration. Subclass
 * overrides of loadAdInternal, showAd, clientInvokingShowAd and destroyAd must call up to this
 * class, as CallSuper marks.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.RewardedCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.base.IBannerAd;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;

public abstract class OxMrecAdHelper extends BaseAdLoader implements IBannerAd {

    private static final String TAG = "OxMrecAd";

    /**
     * Client callback, null until setAdListener is called and again after destroyAd, so every
     * forward checks it first.
     */
    private MrecAdListener mAdListener;

    public OxMrecAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Returns MaxMrecAdHelper when OxAdSdkManager reports mediation platform 0 for this activity,
     * and AdMobMrecAdHelper for any other value.
     */
    public static OxMrecAdHelper createAd(Activity activity, String adUnitId) {
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new MaxMrecAdHelper(activity, adUnitId);
        }
        return new AdMobMrecAdHelper(activity, adUnitId);
    }

    /**
     * Reports a load blocked by AdRestrictManager: the client gets onAdLoadFailed with the fixed
     * reason, and analytics records a load failure timed from mRequestTimestamp.
     */
    public void callLoadRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdLoadFailed(adUnitId, "Ad Load Restrict");
        }
        AdAnalytics.trackAdLoadFailed("mrec", adUnitId, placement, "Ad Load Restrict", getDuration(mRequestTimestamp));
    }

    /**
     * Reports a show blocked by AdRestrictManager to the client as a display failure and to
     * analytics as a show request, together with current readiness.
     */
    public void callShowRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdDisplayFailed(adUnitId, "Ad Show Restrict");
        }
        AdAnalytics.trackClientShowInvoked("mrec", adUnitId, placement, "Ad Show Restrict", mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    @Override
    @CallSuper
    public void clientInvokingShowAd(@Nullable String placement, @Nullable String log) {
        // Only the exact "Ad Not Ready" reason is extended with appendLimitation; other reasons
        // and null pass unchanged to both analytics and the base class.
        if ("Ad Not Ready".equals(log)) {
            log = appendLimitation(log);
        }
        AdAnalytics.trackClientShowInvoked("mrec", adUnitId, placement, log, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
        super.clientInvokingShowAd(placement, log);
    }

    /**
     * @param log 客户端真正知道的限制因素
     */
    public void onClientShowingLimitation(@NonNull String log) {
        // Same as the two-argument form, with no placement.
        onClientShowingLimitation(null, log);
    }

    /**
     * - placement: 当前展示位
     * - log: 客户端真正知道的限制因素
     */
    public void onClientShowingLimitation(@Nullable String placement, @NonNull String log) {
        // The client's reason is extended with appendLimitation only while isReady() is false;
        // when an ad is ready it is tracked as given.
        if (!isReady()) {
            log = appendLimitation(log);
        }
        AdAnalytics.trackClientShowInvoked("mrec", adUnitId, placement, log, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    /**
     * Clears the client listener so no further events reach it, and resets the status text;
     * subclasses release their views before calling this.
     */
    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + adUnitId);
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

    public void setAdListener(MrecAdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Adapter that subclasses call from their ad SDK callbacks; each handler updates status
     * fields, forwards to the client listener when one is set, and logs to AdAnalytics. Here
     * onRequest handles a load failure, onImpression a successful load and onShow a displayed ad.
     */
    protected RewardedCallback mInternalAdListener = new RewardedCallback() {

        @Override
        public void onRequest(String adUnitId, String errorCode, String errorMessage, String placement, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorMessage);
            mAdStatus = "Ad load failed";
            if (mAdListener != null && isLastLayers) {
                mAdListener.onAdLoadFailed(adUnitId, errorMessage);
            }
            AdAnalytics.trackAdLoadFailed("mrec", adUnitId, placement, errorMessage, duration);
        }

        // onLoaded and onFailed reach the client as expanded and collapsed events respectively.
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
        public void onRevenue(String adUnitId, String network, String format, String placement, String currencyCode, int index, long valueMicros, String precision, double revenue, long duration) {
        }

        @Override
        public void onImpression(String adUnitId, String placement, long duration, String format, String network, String parallelId, int index, long createTimestamp, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            // Kept so showAd can report which network and creative are being shown.
            mNetworkName = network;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            AdAnalytics.trackAdLoaded("mrec", adUnitId, placement, duration, format, network, parallelId, index, createTimestamp, creativeId, revenue);
            // When the remote config's memory limit for mrec is reached, a freshly loaded ad is
            // hidden at once through hidAd and the event is tracked.
            if (OxRemoteConfigHelper.isMemoryLimitReached("mrec")) {
                hidAd();
                AdAnalytics.trackMemoryLimitReached("mrec", adUnitId, placement);
            }
        }

        @Override
        public void onShow(String adUnitId, String placement, String format, String network, String parallelId, int index, long createTimestamp, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            mAdStatus = "Ad has already shown";
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }
            AdAnalytics.trackAdDisplayed("mrec", adUnitId, placement, format, network, parallelId, index, createTimestamp, creativeId, revenue);
        }

        @Override
        public void onError(String adUnitId, String placement, String format, String network, String parallelId, int index, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdAnalytics.trackAdClicked("mrec", adUnitId, placement, format, network, parallelId, index, creativeId, revenue);
        }

        @Override
        public void onAdOpened() {
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }

        @Override
        public void onClick(String adUnitId, String placement, String format, String network, String parallelId, String errorMessage, int index, String creativeId, long duration) {
        }
    };

    /**
     * Loads with no placement.
     */
    public void loadAd() {
        loadAd(null);
    }

    @Override
    @CallSuper
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad for " + adUnitId);
        mAdStatus = "Ad is loading";
        // Stamped before any request goes out, so the durations subclasses pass to onRequest and
        // onImpression through getDuration are measured from here.
        mRequestTimestamp = System.currentTimeMillis();
        AdAnalytics.trackLoadRequest("mrec", adUnitId, placement, layers);
    }

    @Override
    public void loadAd(String placement) {
        // A restricted load stops here and reports through callLoadRestrict instead of reaching
        // the base loader.
        if (AdRestrictManager.getInstance().isLoadRestricted("mrec")) {
            AdLogger.log(TAG, "Load ad Restrict " + adUnitId);
            callLoadRestrict();
            return;
        }
        super.loadAd(placement);
    }

    @Override
    @CallSuper
    public void showAd(ViewGroup viewGroup, String placement) {
        AdLogger.log(TAG, "show ad for " + adUnitId);
        // Remembered so that paid, click and show events from the subclass are attributed to the
        // placement of the last show call.
        mShowPlacement = placement;
        AdAnalytics.trackAdShow("mrec", adUnitId, placement, mNetworkName, mCreativeId);
    }

}
