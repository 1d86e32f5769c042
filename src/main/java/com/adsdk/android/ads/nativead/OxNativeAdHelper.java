/*
 * Base class for native ad helpers that turns internal ad events into NativeAdListener callbacks,
 * analytics events and a readable mAdStatus. createAd picks the MAX subclass when the mediation
 * platform is 0 and the AdMob subclass otherwise. loadAd rejects restricted loads before passing
 * the request to the base loader. Subclasses call the @CallSuper methods loadAdInternal, showAd
 * and destroyAd, which record timestamps, placements and status. The app's listener is optional
 * and destroyAd clears it, so every forwarding call checks it for null.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.BaseAdEventListener;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.android.ads.OxAdSdkManager;

public abstract class OxNativeAdHelper extends BaseAdLoader {
    private static final String TAG = "OxNativeAd";

    /**
     * Callbacks map to public events as follows: onRequest to a load failure, onImpression to a
     * load success, onShow to a display, onError to a click and onRevenue to a close.
     */
    protected BaseAdEventListener mInternalAdListener = new BaseAdEventListener() {
        @Override
        public void onRequest(String adUnitId, String errorCode, String errorMessage, String placement, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorMessage);
            mAdStatus = "Ad load failed";
            if (mAdListener != null && isLastLayers)
                mAdListener.onAdLoadFailed(adUnitId, errorMessage);

            AdAnalytics.trackAdLoadFailed("native", adUnitId, placement, errorMessage, duration);
        }

        @Override
        public void onImpression(String adUnitId, String placement, long duration, String adSize, String networkName, String waterfallName, int networkResponsesCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            // Network and creative ID are kept so showAd can include them in its trackAdShow event.
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";
            if (mAdListener != null)
                mAdListener.onAdLoaded();

            AdAnalytics.trackAdLoaded("native", adUnitId, placement, duration, adSize, networkName, waterfallName, networkResponsesCount, latency, mCreativeId, revenue);
        }

        // Left empty; clicks arrive through onError.
        @Override
        public void onClick(String adUnitId, String placement, String showPlacement, String adSize, String networkName, String waterfallName, int networkResponsesCount, String showAdId, long duration) {

        }

        @Override
        public void onShow(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponsesCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            mAdStatus = "Ad has already shown";
            mShowingTimestamp = System.currentTimeMillis();
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }

            AdAnalytics.trackAdDisplayed("native", adUnitId, placement, adSize, networkName, waterfallName, networkResponsesCount, latency, creativeId, revenue);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }

        @Override
        public void onError(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponsesCount, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }

            AdAnalytics.trackAdClicked("native", adUnitId, placement, adSize, networkName, waterfallName, networkResponsesCount, creativeId, revenue);
        }

        @Override
        public void onRevenue(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int networkResponsesCount, long latency, String creativeId, double revenue, long duration) {
            if (mAdListener != null) {
                // Reported to the app as a close and tracked with the duration that was passed in.
                mAdListener.onAdClosed();
            }

            AdAnalytics.trackAdClosed("native", adUnitId, placement, adSize, networkName, waterfallName, networkResponsesCount, latency, creativeId, revenue, duration);
        }
    };

    /**
     * Protected so subclasses can read it; it stays null until setViewBinder is called.
     */
    protected ViewBinder mViewBinder;
    /**
     * Null before setAdListener and after destroyAd, which is why every forwarding call checks it.
     */
    private NativeAdListener mAdListener;

    public OxNativeAdHelper(Activity context, String adUnitId) {
        super(context, adUnitId);
    }

    public static OxNativeAdHelper createAd(Activity activity, String adUnitId) {
        OxNativeAdHelper ad;

        // Platform 0 selects MAX; any other value falls back to AdMob.
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            ad = new MaxNativeAdHelper(activity, adUnitId);
        } else {
            ad = new AdmobNativeAdHelper(activity, adUnitId);
        }

        return ad;
    }

    public void callLoadRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdLoadFailed(adUnitId, "Ad Load Restrict");
        }

        // A restricted load returns before super.loadAd, so this duration uses whatever
        // mRequestTimestamp already held.
        AdAnalytics.trackAdLoadFailed("native", adUnitId, placement, "Ad Load Restrict", getDuration(mRequestTimestamp));
    }

    public void callShowRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdDisplayFailed(adUnitId, "Ad Show Restrict");
        }

        // Uses the load placement, since no show placement is passed in.
        AdAnalytics.trackClientShowInvoked("native", adUnitId, placement, "Ad Show Restrict", mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    @CallSuper
    @Override
    public void clientInvokingShowAd(@Nullable String showPlacement, @Nullable String failedReason) {
        // Only the exact "Ad Not Ready" reason goes through appendLimitation; a null reason, which
        // means the show goes ahead, and other reasons are tracked unchanged.
        if ("Ad Not Ready".equals(failedReason)) {
            failedReason = appendLimitation(failedReason);
        }
        // Tracking runs before the base call.
        AdAnalytics.trackClientShowInvoked("native", adUnitId, showPlacement, failedReason, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
        super.clientInvokingShowAd(showPlacement, failedReason);
    }

    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + adUnitId);
        // Once the listener is dropped, later internal events no longer reach the app, but
        // analytics still run.
        mAdListener = null;

        mAdStatus = "Ad is idle";
    }

    public abstract void hidAd();

    public void loadAd() {
        loadAd(null);
    }

    @Override
    public void loadAd(String placement) {
        // A restricted load is reported through callLoadRestrict and never reaches the base
        // loader.
        if (AdRestrictManager.getInstance().isLoadRestricted("native")) {
            AdLogger.log(TAG, "Load ad Restrict " + adUnitId);
            callLoadRestrict();
            return;
        }

        super.loadAd(placement);
    }

    @CallSuper
    @Override
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad for " + adUnitId);
        mAdStatus = "Ad is loading";
        // Durations reported for load success and failure are measured from this timestamp.
        mRequestTimestamp = System.currentTimeMillis();

        AdAnalytics.trackLoadRequest("native", adUnitId, placement, layers);
    }

    public void onClientShowingLimitation(@NonNull String failedReason) {
        onClientShowingLimitation(null, failedReason);
    }

    public void onClientShowingLimitation(@Nullable String showPlacement, @NonNull String failedReason) {
        // Unlike clientInvokingShowAd, any reason goes through appendLimitation when the ad is not
        // ready.
        if (!isReady()) {
            failedReason = appendLimitation(failedReason);
        }

        AdAnalytics.trackClientShowInvoked("native", adUnitId, showPlacement, failedReason, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    public void setAdListener(NativeAdListener listener) {
        mAdListener = listener;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    public abstract void showAd(ViewGroup viewGroup);

    @CallSuper
    public void showAd(ViewGroup viewGroup, String showPlacement) {
        AdLogger.log(TAG, "show ad for " + adUnitId);
        // Saved for later events; trackAdShow also uses the network and creative ID kept from the
        // last load.
        mShowPlacement = showPlacement;

        AdAnalytics.trackAdShow("native", adUnitId, showPlacement, mNetworkName, mCreativeId);
    }
}
