/*
 * Loads and shows a 300x250 MREC through AppLovin MAX, trying each ad unit ID in mAdUnitIds in
 * turn until one loads. loadAdInternal resets the layer counter and calls loadLayer. loadLayer
 * builds a fresh MaxAdView for the next ID, copies the stored extra parameters onto it, and then
 * either loads it or, on the last ID when APS is enabled, waits for the APS callback to load it.
 * The MAX listener sets ready and passes load, display and click events to mInternalAdListener,
 * and a load failure moves on to the next ID. showAd moves the current view into the caller's
 * container, and autoRefresh carries across layers to control refreshing on every new view.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.adsdk.admob.AdEventCallback;
import com.adsdk.admob.RewardedCallback;
import com.adsdk.admob.AdLoadTracker;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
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

public class MaxMrecAdHelper extends OxMrecAdHelper {
    /**
     * A new instance is made for every layer, after the earlier one is destroyed, and destroyAd
     * sets the field to null, so callbacks and show calls check it for null.
     */
    public MaxAdView adView;
    /**
     * Kept across layers, so a stop the client asked for also applies to views created later
     * through loadAdView and showAd.
     */
    public boolean autoRefresh = true; // whether the ad view refreshes automatically
    /**
     * Written from listener callbacks and read by isReady; volatile makes the latest write visible
     * to other threads.
     */
    public volatile boolean ready;
    /**
     * Receives the APS result for the last layer; success and failure both still load the MAX
     * view, and only the extra parameter key differs.
     */
    public final ApsAdCallback apsCallback = new ApsAdCallback() {

        @Override
        public void onSuccess(Object adResponse) {
            // adView is null after destroyAd, so a result that arrives after destruction starts no
            // load.
            if (adView != null) {
                adView.setLocalExtraParameter("amazon_ad_response", adResponse);
                loadAdView();
            }
        }

        @Override
        public void onFailure(Object adError) {
            if (adView != null) {
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                loadAdView();
            }
        }
    };

    // init MaxAdViewAdListener
    public final MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(MaxAd ad) {
            // Ads for MREC or BANNER formats can expand their creatives to take up the
            // whole screen when the user taps on the ad.

            RewardedCallback internalAdListener = mInternalAdListener;
            // Expansion is passed on as onLoaded; the local copy keeps the null check and the call
            // on the same reference.
            if (internalAdListener != null) {
                internalAdListener.onLoaded();
            }
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            // Ads for MREC or BANNER formats can a return the display to their normal state
            // by collapsing the creative that was expanded.

            RewardedCallback internalAdListener = mInternalAdListener;
            // Collapse is passed on as onFailed on the internal listener.
            if (internalAdListener != null) {
                internalAdListener.onFailed();
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                // Without waterfall info the name is null and the count and latency are -1, so
                // analytics still receive every field.
                int networkResponsesCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                long latency = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;
                mInternalAdListener.onShow(adUnitId, mShowPlacement,
                        ad.getSize().toString(), ad.getNetworkName(), waterfallName, networkResponsesCount,
                        latency, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdHidden(final MaxAd ad) {

        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            // Called when the user clicks the ad.
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponsesCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;

                // The click goes out through onError with the show placement; unlike display, no
                // latency is sent.
                mInternalAdListener.onError(adUnitId, mShowPlacement,
                        ad.getSize().toString(), ad.getNetworkName(), waterfallName, networkResponsesCount, ad.getCreativeId(), ad.getRevenue());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, final MaxError error) {
            // A view that has loaded keeps showing its ad when one of its auto-refreshes fails,
            // so it stays ready and no other layer is tried; otherwise ready is still false while
            // the next layer loads.
            boolean refreshFailed = ready;

            AdEventCallback internalAdListener = mInternalAdListener;
            if (internalAdListener != null) {
                // adUnitId here is the failed unit passed in by MAX, which shadows the field; the
                // numeric error code is sent as a string.
                internalAdListener.onRequest(adUnitId,
                        error.getCode() + "", error.getMessage(), placement, getDuration(mRequestTimestamp));
            }

            // With three IDs, failures at layers 0 and 1 load layers 1 and 2, and a failure at
            // layer 2 (2 < 2 is false) ends the chain after the report above.
            if (!refreshFailed && layers < mAdUnitIds.size() - 1) {
                loadLayer();
            }
        }

        @Override
        public void onAdLoaded(final MaxAd loadedAd) {
            // Set before notifying, so a listener that calls isReady or showAd at once sees the ad
            // as loaded.
            ready = true;
            if (mInternalAdListener != null) {
                MaxAdWaterfallInfo waterfallInfo = loadedAd.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponsesCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                long latency = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;
                // Load success goes out as onImpression with the load placement and the time since
                // mRequestTimestamp.
                mInternalAdListener.onImpression(adUnitId, placement, getDuration(mRequestTimestamp),
                        loadedAd.getSize().toString(), loadedAd.getNetworkName(), waterfallName, networkResponsesCount, latency, loadedAd.getCreativeId(), loadedAd.getRevenue());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }
    };

    public MaxMrecAdHelper(Activity context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
        // With the field null, later APS callbacks and hidAd skip the destroyed view, and showAd
        // reports it as missing.
        adView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        if (adView == null) return;
        // Only the refresh is paused; autoRefresh keeps its value, so the next showAd restarts
        // refreshing if it is still true.
        adView.setVisibility(View.GONE);
        pauseAutoRefresh();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        ready = false;
        this.placement = placement;

        // Set to -1 so the increment in loadLayer starts at index 0.
        layers = -1;

        AdLogger.log("Request MaxMrecAdHelper ，" + placement + ", mAdUnitIds : " + mAdUnitIds.toString());

        loadLayer();
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        if (adView != null) {
            adView.setExtraParameter(key, value);
        }

        // Applied to the current view at once and stored, so applyExtraParameters copies it onto
        // every view built for later layers.
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(final ViewGroup adContainer) {
        showAd(adContainer, null);
    }

    @Override
    public void showAd(final ViewGroup adContainer, String showPlacement) {
        // A restricted show returns before the attempt is recorded here; callShowRestrict does the
        // reporting.
        if (AdRestrictManager.getInstance().isShowRestricted("mrec")) {
            AdLogger.log("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }

        if (adView == null || adContainer == null) {
            clientInvokingShowAd(showPlacement, "AdView is null or AdContainer is null");
            return;
        }

        // When the ad is not loaded, the attempt is recorded as "Ad Not Ready" but the view is
        // still attached below; a null reason marks a normal attempt.
        clientInvokingShowAd(showPlacement, isReady() ? null : "Ad Not Ready");

        // Checked after the attempt is recorded, so the attempt still counts when the memory limit
        // blocks the show.
        if (OxRemoteConfigHelper.isMemoryLimitReached("mrec")) {
            AdAnalytics.trackMemoryLimitReached("mrec", adUnitId, showPlacement);
            return;
        }

        if (autoRefresh) {
            adView.startAutoRefresh();
        }

        adView.setVisibility(View.VISIBLE);

        // detach the ad view from its current parent before adding it to adContainer
        ViewParent parent = adView.getParent();
        // An Android view can have only one parent, and addView throws IllegalStateException if
        // the view is still attached elsewhere, such as in a previous container.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        // Clears whatever the container held, so the MREC is its only child.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Reached only when the view was actually attached.
        super.showAd(adContainer, showPlacement);
    }


    @Override
    public void startAutoRefresh() {
        // The flag is set even without a view, so the next layer's view follows it.
        autoRefresh = true;
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        autoRefresh = false;
        pauseAutoRefresh();
    }

    public final void loadLayer() {
        if (failOnEmptyAdUnitIds(mInternalAdListener, placement)) {
            return;
        }
        layers++;

        // True only on the final ID; with two IDs that means layers == 1.
        isLastLayers = !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1;

        adUnitId = mAdUnitIds.get(layers);
        AdLogger.log("Request MaxMrecAdHelper frequency " + layers + ", id = " + adUnitId);
        if (adView != null) {
            adView.destroy();
        }
        adView = new MaxAdView(adUnitId, MaxAdFormat.MREC, mActivity);

        applyExtraParameters(adView);

        adView.setListener(adListener);
        adView.setRevenueListener(this::trackRevenue);

        // 300x250 dp is the MREC size, converted to pixels for the screen density.
        int widthPx = AppLovinSdkUtils.dpToPx(mActivity, 300);
        int heightPx = AppLovinSdkUtils.dpToPx(mActivity, 250);
        adView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
        // A null or empty placement is left unset on the view.
        if (!TextUtils.isEmpty(placement)) adView.setPlacement(placement);

        AdLoadTracker.getInstance().trackLoad(adView, OxAdSdkManager.getInstance().isDebugEnabled());

        // APS is asked only for the last ID; its callback then calls loadAdView, so the MAX
        // request waits for the APS result.
        if (OxApsAdManager.getInstance().shouldLoadApsMrec(mActivity) && !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1) {
            OxApsAdManager.getInstance().loadApsMrecAd(OxAdSdkManager.getInstance().getContext(), apsCallback);
        } else {
            loadAdView();
        }
    }

    public final void loadAdView() {
        // With autoRefresh off, each new view is paused before its first request so it matches the
        // client's setting.
        if (!autoRefresh) {
            pauseAutoRefresh();
        }

        adView.loadAd();
    }

    public final void pauseAutoRefresh() {
        // Ask MAX to pause refreshing immediately
        if (adView != null) {
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }
    }

    private void trackRevenue(MaxAd ad) {
        // Revenue is tagged with the show placement, not the load placement.
        AdAnalytics.logAdRevenue(ad, mShowPlacement);
    }

    public void applyExtraParameters(final MaxAdView mrecAdView) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }


        // Entries are copied in map order; a key stored again through setExtraParametersForMax
        // replaces its earlier value.
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            mrecAdView.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }
}
