/*
 * Wraps an AppLovin MAX banner view and tries the configured unit ids in mAdUnitIds in order until
 * one loads. loadAdInternal resets the index in layers to -1 and calls createAdView. createAdView
 * advances the index, builds a fresh MaxAdView for that id, and either loads it at once or, on the
 * last id when APS banners are enabled, first requests an APS bid and loads from apsCallback.
 * adViewListener forwards load, display, click, expand and collapse events to mInternalAdListener
 * with waterfall details, and moves on to the next id after a load failure. adReady and
 * autoRefreshEnabled are shared across these paths, so showAd reports readiness correctly and
 * resumes refresh only when the client has not stopped it.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLoadTracker;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.ApsAdCallback;
import com.adsdk.android.ads.util.OxApsAdManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Map;

public class MaxBannerAdHelper extends OxBannerAdHelper {

    /**
     * The view for the unit id at index layers. createAdView destroys and replaces it on every
     * step and destroyAd sets it to null, so every use checks it first.
     */
    private MaxAdView adView;
    /**
     * Written by the listener callbacks and read by isReady, possibly from different threads,
     * hence volatile. It is false from the start of each load until onAdLoaded.
     */
    private volatile boolean adReady;
    /**
     * The client's refresh choice, kept across view rebuilds so that loadAdView and showAd can
     * reapply it to each new MaxAdView.
     */
    private boolean autoRefreshEnabled = true;

    public MaxBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
        // Cleared even if it was already null, so later calls see no view before the base class
        // finishes the teardown.
        adView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        if (adView == null) {
            return;
        }
        adView.setVisibility(View.GONE);
        pauseAutoRefresh();
    }

    @Override
    public boolean isReady() {
        return adReady;
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        // Reset before the request so isReady reports false until the new ad arrives.
        adReady = false;
        this.placement = placement;
        // Starts at -1 so the increment at the top of createAdView selects index 0 first.
        layers = -1;
        AdLogger.log("Request MaxBannerAdHelper ，" + placement + ", mAdUnitIds : " + mAdUnitIds.toString());
        createAdView();
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        if (adView != null) {
            adView.setExtraParameter(key, value);
        }
        // Stored as well as applied, so views built later by createAdView get the same parameters
        // through applyExtraParameters.
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        showAd(adContainer, null);
    }

    @Override
    public void showAd(ViewGroup adContainer, String showPlacement) {
        if (AdRestrictManager.getInstance().isShowRestricted("banner")) {
            AdLogger.log("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }
        if (adView == null || adContainer == null) {
            clientInvokingShowAd(showPlacement, "AdView is null or AdContainer is null");
            return;
        }

        // The show call is still reported when the ad is not loaded; only a missing view or
        // container returns before this point.
        clientInvokingShowAd(showPlacement, isReady() ? null : "Ad Not Ready");

        // This check runs after the show was reported, so a refused show is still tracked even
        // though the view is never attached.
        if (OxRemoteConfigHelper.isMemoryLimitReached("banner")) {
            AdAnalytics.trackMemoryLimitReached("banner", adUnitId, showPlacement);
            return;
        }

        if (autoRefreshEnabled) {
            adView.startAutoRefresh();
        }
        adView.setVisibility(View.VISIBLE);
        // A view can have only one parent, so it is detached from any earlier container first;
        // removeAllViews then leaves it as the container's only child.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        adContainer.removeAllViews();
        adContainer.addView(adView);
        super.showAd(adContainer, showPlacement);
    }

    @Override
    public void startAutoRefresh() {
        autoRefreshEnabled = true;
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        autoRefreshEnabled = false;
        pauseAutoRefresh();
    }

    private final MaxAdViewAdListener adViewListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(MaxAd ad) {
            if (mInternalAdListener != null) {
                mInternalAdListener.onLoaded();
            }
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            if (mInternalAdListener != null) {
                mInternalAdListener.onFailed();
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            adReady = true;
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                // A count or latency of -1 marks an ad with no waterfall info.
                int responseCnt = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latency = waterfall != null ? waterfall.getLatencyMillis() : -1;
                mInternalAdListener.onImpression(adUnitId, placement, getDuration(mRequestTimestamp), ad.getSize().toString(),
                        ad.getNetworkName(), waterfallName, responseCnt, latency, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // A view that has loaded keeps showing its ad when one of its auto-refreshes fails,
            // so it stays ready and no other layer is tried.
            boolean refreshFailed = adReady;
            if (mInternalAdListener != null) {
                mInternalAdListener.onRequest(adUnitId, error.getCode() + "", error.getMessage(), placement, getDuration(mRequestTimestamp));
            }
            // Falls through the ids in order: with three ids, failures at index 0 and 1 create
            // views for ids 1 and 2. A failure at index 2 stops the chain and leaves the helper
            // not ready.
            if (!refreshFailed && layers < (mAdUnitIds.size() - 1)) {
                createAdView();
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int responseCnt = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                long latency = waterfall != null ? waterfall.getLatencyMillis() : -1;
                mInternalAdListener.onShow(adUnitId, mShowPlacement, ad.getSize().toString(),
                        ad.getNetworkName(), waterfallName, responseCnt, latency, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int responseCnt = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                mInternalAdListener.onError(adUnitId, mShowPlacement, ad.getSize().toString(),
                        ad.getNetworkName(), waterfallName, responseCnt, ad.getCreativeId(), ad.getRevenue());
            }
        }
    };

    private void reportRevenue(MaxAd ad) {
        AdAnalytics.logAdRevenue(ad, mShowPlacement);
    }

    private void createAdView() {
        if (failOnEmptyAdUnitIds(mInternalAdListener, placement)) {
            return;
        }
        layers++;
        // True only when the index reaches the final id; with two ids that is index 1.
        isLastLayers = !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1;
        adUnitId = mAdUnitIds.get(layers);
        AdLogger.log("Request MaxBannerAdHelper frequency " + layers + " ,id = " + adUnitId);
        // The view of the earlier layer or load is released before it is replaced.
        if (adView != null) {
            adView.destroy();
        }
        adView = new MaxAdView(adUnitId, mActivity);
        applyExtraParameters(adView);
        adView.setListener(adViewListener);
        // Revenue is logged against the most recent show placement, not the load placement.
        adView.setRevenueListener(this::reportRevenue);
        // Adaptive
        int height = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        // The adaptive banner height is in dp and is converted to pixels for the layout params,
        // while the width fills the parent.
        int heightPx = AppLovinSdkUtils.dpToPx(mActivity, height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // mAdaptive only sets this flag; the layout height above is always the adaptive one.
        adView.setExtraParameter("adaptive_banner", String.valueOf(mAdaptive));
        if (!TextUtils.isEmpty(placement)) {
            adView.setPlacement(placement);
        }
        AdLoadTracker.getInstance().trackLoad(adView, OxAdSdkManager.getInstance().isDebugEnabled());
        // On the last layer, fetch an APS bid first and load the banner from its callback
        if (OxApsAdManager.getInstance().shouldLoadApsBanner(OxAdSdkManager.getInstance().getContext()) && !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1) {
            // The MAX request then waits for apsCallback, which calls loadAdView whether the bid
            // succeeds or fails.
            OxApsAdManager.getInstance().loadApsBannerAd(OxAdSdkManager.getInstance().getContext(), apsCallback);
        } else {
            loadAdView();
        }
    }

    private void loadAdView() {
        // A new view refreshes by default, so the client's stop is reapplied before every load.
        if (!autoRefreshEnabled) {
            pauseAutoRefresh();
        }
        adView.loadAd();
    }

    private void pauseAutoRefresh() {
        if (adView != null) {
            // Sent on every pause before stopAutoRefresh, including pauses from hidAd,
            // stopAutoRefresh and loadAdView.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }
    }

    /**
     * Copies every stored pair onto the given view. The map holds one value per key, so a repeated
     * key keeps only its latest value.
     */
    public void applyExtraParameters(MaxAdView adView) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            adView.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    private final ApsAdCallback apsCallback = new ApsAdCallback() {
        @Override
        public void onFailure(Object adError) {
            // A null adView means destroyAd ran while the bid was pending, so the load is dropped.
            if (adView != null) {
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                loadAdView();
            }
        }

        @Override
        public void onSuccess(Object adInfo) {
            if (adView != null) {
                adView.setLocalExtraParameter("amazon_ad_response", adInfo);
                loadAdView();
            }
        }
    };
}
