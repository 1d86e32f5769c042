/*
 * Loads and shows an AppLovin MAX app-open ad for a list of ad unit ids, picking one id per
 * "layer" and building a fresh MaxAppOpenAd for it. loadAdInternal resets the layer and calls
 * loadNextAd. The shared adListener turns each MAX callback into an mInternalAdListener event with
 * network, waterfall, creative and timing details. Failed loads are retried on the same ad object
 * after an exponential delay. showAd runs restriction, network, readiness and memory checks, then
 * shows the ad after a short delay. destroyAd tears this down.
 */
package com.adsdk.android.ads.openads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.HandlerProvider;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxAppOpenAdHelper extends OxOpenAdsHelper {
    public MaxAppOpenAd appOpenAd;
    /**
     * Counts load failures since the last successful load and sets the backoff exponent in
     * onAdLoadFailed.
     */
    public int loadCount = 0;

    /**
     * Last successfully loaded ad. It is cleared on each new request and on destroy, so
     * notifyShowFailed can tell whether there are network details to report.
     */
    public MaxAd loadedAd;

    public MaxAppOpenAdHelper(Activity context, String adUnitId) {
        super(context, adUnitId);
    }


    /**
     * Release the AppOpen ad
     */
    @Override
    public void destroyAd() {
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = null;
        // Removes this helper's callbacks from the shared handler, the retry loads posted by
        // onAdLoadFailed, so none fires after destroy.
        HandlerProvider.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        loadedAd = null;
        super.destroyAd();
    }

    /**
     * Check if the AppOpen ad is ready
     *
     * @return true if ready
     */
    @Override
    public boolean isReady() {
        // A loaded ad still counts as not ready while the network is down.
        return appOpenAd != null && appOpenAd.isReady() && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        this.loadedAd = null;
        this.placement = placement;
        // Starts at -1 because loadNextAd increments before indexing, so the first request uses id
        // 0.
        layers = -1;
        AdLogger.log("Request MaxOpenAdsHelper \uff0c" + placement + ", mAdUnitIds : " + mAdUnitIds.toString());
        loadNextAd();
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        if (appOpenAd != null) {
            appOpenAd.setExtraParameter(key, value);
        }
        // Kept in the map so applyExtraParameters can replay it onto every MaxAppOpenAd that
        // loadNextAd creates later.
        this.mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        // The restriction check runs first. The network-unavailable and memory-limit paths call
        // notifyShowFailed, while the not-ready path only reports to clientInvokingShowAd.
        if (AdRestrictManager.getInstance().isShowRestricted("opneAds")) {
            AdLogger.log("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }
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
        } else {
            // A null message tells clientInvokingShowAd that the show passed every check.
            clientInvokingShowAd(placement, null);
        }
        super.showAd(placement);
        // new Handler() binds to the calling thread's Looper, and the actual show runs 100 ms
        // later. showLoadedAd checks appOpenAd again because destroyAd may null it during that
        // gap.
        new Handler().postDelayed(() -> MaxAppOpenAdHelper.this.showLoadedAd(placement), 100);
    }

    private void showLoadedAd(String placement) {
        if (appOpenAd != null) {
            appOpenAd.showAd(placement);
        }
    }

    /**
     * Reloads the current layer's ad object rather than moving to the next id. It does nothing
     * once destroyAd has cleared appOpenAd.
     */
    public final void reloadAd(String placement) {
        if (appOpenAd != null) {
            appOpenAd.loadAd();
            super.loadAdInternal(placement);
        }
    }

    /**
     * Moves one layer forward and builds a new ad object for that id, destroying the one held
     * before. Listener, revenue listener and extra parameters must be set before loadAd so that
     * the first callbacks and the request use them.
     */
    public final void loadNextAd() {
        // An empty id list has no layer to request, so the load fails at once, as in the MAX
        // interstitial and rewarded helpers.
        if (mAdUnitIds.isEmpty()) {
            isLastLayers = true;
            if (mInternalAdListener != null) {
                mInternalAdListener.onAdLoadFailed(adUnitId, "AdUnitIds size is 0", "AdUnitIds size is 0", placement, getDuration(mRequestTimestamp));
            }
            return;
        }
        layers++;
        adUnitId = mAdUnitIds.get(layers);
        AdLogger.log("Request MaxOpenAdsHelper frequency " + layers + ", id = " + adUnitId);

        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = new MaxAppOpenAd(adUnitId, mActivity);
        applyExtraParameters(appOpenAd);
        appOpenAd.setListener(adListener);
        appOpenAd.setRevenueListener(this::reportAdRevenue);
        appOpenAd.setExtraParameter("disable_auto_retries", "true");
        // isLastLayers marks the final id. For example, with 3 ids it is true only when layers is
        // 2.
        isLastLayers = !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1;
        appOpenAd.loadAd();
    }

    private void reportAdRevenue(MaxAd ad) {
        AdAnalytics.logAdRevenue(ad, mShowPlacement);
    }

    public final void notifyShowFailed(String placement, String message) {
        if (this.mInternalAdListener != null) {
            if (this.loadedAd == null) {
                // With no loaded ad, the network, waterfall and creative fields are passed as null
                // and the waterfall size as -1.
                this.mInternalAdListener.onAdDisplayFailed(this.adUnitId, message, placement, null, null, null, -1, null, getDuration(mRequestTimestamp));
            } else {
                MaxAdWaterfallInfo waterfall = this.loadedAd.getWaterfall();
                String waterfallTitle = waterfall != null ? waterfall.getName() : null;
                int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                this.mInternalAdListener.onAdDisplayFailed(this.adUnitId, message, placement, null, this.loadedAd.getNetworkName(),
                        waterfallTitle, waterfallSize, this.loadedAd.getCreativeId(), getDuration(mRequestTimestamp));
            }
        }
    }

    public final MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Resetting loadCount makes the next run of failures start its backoff at 2 seconds
            // again.
            loadedAd = ad;
            loadCount = 0;
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallTitle = waterfall != null ? waterfall.getName() : null;
                int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long waterfallLatencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                mInternalAdListener.onAdLoaded(adUnitId, placement, getDuration(mRequestTimestamp),
                        null, ad.getNetworkName(), waterfallTitle, waterfallSize, waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            if (mInternalAdListener != null) {
                mInternalAdListener.onAdLoadFailed(adUnitId, ("" + maxError.getCode()), maxError.getMessage(),
                        placement, getDuration(mRequestTimestamp));
            }
            // Retries only when mReload is set. Otherwise a failed load is just reported.
            if (mReload) {
                mIsReloadingInLoadFailed = true;
                // With the first failure loadCount is 1, so the delay is 2^1 = 2 s. After that it
                // is 4 s, 8 s and so on, and from the sixth failure on it stays at 64 s.
                loadCount++;
                // Exponential backoff, capped at 2^6 seconds
                long delay = TimeUnit.SECONDS.toMillis((long) Math
                        .pow(2, Math.min(6, loadCount)));
                // retryLoad goes through reloadAd, so it retries the same layer. loadNextAd is
                // only reached through loadAdInternal.
                HandlerProvider.getInstance().getMainHandler().postAtTime(this::retryLoad, MaxAppOpenAdHelper.this, SystemClock.uptimeMillis() + delay);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallTitle = waterfall != null ? waterfall.getName() : null;
                int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long waterfallLatencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                // Display, hide and click events report mShowPlacement, the placement of the show
                // call. Load events report placement, the placement of the request.
                mInternalAdListener.onAdDisplayed(adUnitId, mShowPlacement, null, ad.getNetworkName(),
                        waterfallTitle, waterfallSize, waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallTitle = waterfall != null ? waterfall.getName() : null;
                int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long waterfallLatencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                // The shown duration is measured from mShowingTimestamp, not from the request
                // time.
                mInternalAdListener.onAdClosed(adUnitId, mShowPlacement, null, ad.getNetworkName(),
                        waterfallTitle, waterfallSize, waterfallLatencyMillis, ad.getCreativeId(), ad.getRevenue(),
                        getDuration(mShowingTimestamp));
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallTitle = waterfall != null ? waterfall.getName() : null;
                int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                mInternalAdListener.onAdClicked(adUnitId, mShowPlacement, null, maxAd.getNetworkName(),
                        waterfallTitle, waterfallSize, maxAd.getCreativeId(), maxAd.getRevenue());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                String waterfallTitle = waterfall != null ? waterfall.getName() : null;
                int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                // The ad unit id is taken from maxAd here, unlike the other callbacks, which use
                // the adUnitId field.
                mInternalAdListener.onAdDisplayFailed(maxAd.getAdUnitId(), maxError.getMessage(), mShowPlacement,
                        null, maxAd.getNetworkName(), waterfallTitle, waterfallSize, maxAd.getCreativeId(),
                        getDuration(mRequestTimestamp));
            }

            // Load a new ad after the display failure
            if (mReload) {
                mIsReloadingInDisplayFailed = true;
                // This reload happens at once, with no backoff, and leaves loadCount unchanged.
                reloadAd(placement);
            }
        }

        private void retryLoad() {
            // Reads placement when the delayed retry fires, so it uses the most recent request's
            // placement.
            reloadAd(placement);
        }
    };

    /**
     * Copies every stored parameter onto a newly created ad. An empty map leaves the ad untouched.
     */
    public void applyExtraParameters(MaxAppOpenAd appOpenAd) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            appOpenAd.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }
}
