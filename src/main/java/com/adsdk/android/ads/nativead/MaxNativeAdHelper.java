/*
 * Loads a native ad through the AppLovin MAX MaxNativeAdLoader for successive ids in mAdUnitIds
 * and keeps the rendered MaxNativeAdView for showAd to place in a container. loadAdInternal resets
 * the layer counter and calls loadNextLayer. loadNextLayer builds a fresh loader for the current
 * id and copies the stored extra parameters and the placement onto it. maxListener stores each
 * loaded ad and view, destroying the one held before, and forwards load, failure and click events
 * with waterfall details to mInternalAdListener. Revenue events go to AdAnalytics.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.Map;

public class MaxNativeAdHelper extends OxNativeAdHelper {

    /**
     * Replaced with a new loader on every loadNextLayer; setExtraParametersForMax writes to
     * whichever loader is current.
     */
    public MaxNativeAdLoader adLoader;
    public MaxAd maxAd;
    /**
     * The view delivered with the loaded ad; showAd needs it, while isReady checks maxAd.
     */
    public View adView;

    public MaxNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        if (this.adLoader != null) {
            if (this.maxAd != null) {
                try {
                    // Exceptions from destroy are swallowed so destroyAd always goes on to clear
                    // the fields and call super.
                    this.adLoader.destroy(this.maxAd);
                } catch (Exception ignore) {
                }

            }
        }

        this.adLoader = null;
        this.maxAd = null;
        this.adView = null;

        super.destroyAd();
    }

    @Override
    public void hidAd() {
        if (this.adView != null) {
            this.adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        return this.maxAd != null;
    }

    public final MaxNativeAdListener maxListener = new MaxNativeAdListener() {

        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd nativeAd) {
            super.onNativeAdLoaded(nativeAdView, nativeAd);
            // Any ad this helper already holds is destroyed through the current loader before the
            // new one replaces it.
            if (adLoader != null) {
                if (maxAd != null) {
                    adLoader.destroy(maxAd);
                }
            }
            // Full width with wrapped height, so the view has these params when showAd adds it to
            // a container without any of its own.
            nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            maxAd = nativeAd;
            adView = nativeAdView;

            if (mInternalAdListener != null) {

                final MaxAdWaterfallInfo adWaterfallInfo = nativeAd.getWaterfall();
                String adWaterfallName = null;
                // -1 marks the waterfall count and latency as unknown when getWaterfall returns
                // null.
                int adWaterfallNetworkCount = -1;
                long adWaterfallLatencyMillis = -1;
                String adNetworkName = nativeAd.getNetworkName();
                String creativeId = nativeAd.getCreativeId();
                double adRevenue = nativeAd.getRevenue();

                if (adWaterfallInfo != null) {
                    adWaterfallName = adWaterfallInfo.getName();
                    // The count is the number of network responses in the waterfall, not only the
                    // successful ones.
                    adWaterfallNetworkCount = adWaterfallInfo.getNetworkResponses().size();
                    adWaterfallLatencyMillis = adWaterfallInfo.getLatencyMillis();
                }

                mInternalAdListener.onImpression(adUnitId, placement,
                        getDuration(mRequestTimestamp),
                        null,
                        adNetworkName,
                        adWaterfallName,
                        adWaterfallNetworkCount,
                        adWaterfallLatencyMillis,
                        creativeId, adRevenue);
            }
        }

        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
            super.onNativeAdLoadFailed(adUnitId, error);
            if (mInternalAdListener != null) {
                // Here adUnitId is the callback parameter, the id that failed, which shadows the
                // helper's field of the same name.
                mInternalAdListener.onRequest(adUnitId, error.getCode() + "", error.getMessage(), placement, getDuration(mRequestTimestamp));
            }
            if (layers < mAdUnitIds.size() - 1) {
                loadNextLayer();
            }
        }

        @Override
        public void onNativeAdClicked(final MaxAd nativeAd) {
            super.onNativeAdClicked(nativeAd);
            if (mInternalAdListener != null) {

                // As in the load callback, waterfall name and count stay null and -1 when the ad
                // has no waterfall info.
                final MaxAdWaterfallInfo adWaterfallInfo = nativeAd.getWaterfall();
                String adWaterfallName = null;
                int adWaterfallNetworkCount = -1;
                String adNetworkName = nativeAd.getNetworkName();
                String creativeId = nativeAd.getCreativeId();
                double adRevenue = nativeAd.getRevenue();

                if (adWaterfallInfo != null) {
                    adWaterfallName = adWaterfallInfo.getName();
                    adWaterfallNetworkCount = adWaterfallInfo.getNetworkResponses().size();
                }

                mInternalAdListener.onError(adUnitId, placement, null, adNetworkName, adWaterfallName, adWaterfallNetworkCount, creativeId, adRevenue);
            }
        }
    };

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        this.placement = placement;
        this.layers = -1;
        AdLogger.log("Request MaxNativeAdHelper ，" + placement + ", mAdUnitIds : " + this.mAdUnitIds.toString());
        loadNextLayer();
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // The value goes to the live loader at once and is also kept in the map, so
        // applyExtraParameters copies it onto every loader created later.
        if (adLoader != null) {
            adLoader.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        showAd(viewGroup, null);
    }

    @Override
    public void showAd(ViewGroup viewGroup, String showPlacement) {
        if (AdRestrictManager.getInstance().isShowRestricted("native")) {
            AdLogger.log("show ad Restrict " + this.adUnitId);
            this.callShowRestrict();
            return;
        }

        if (this.adView == null) {
            this.clientInvokingShowAd(showPlacement, "Ad Not Ready");
            return;
        }

        if (viewGroup == null) {
            this.clientInvokingShowAd(showPlacement, "Ad Container Not Found");
            return;
        }

        this.clientInvokingShowAd(showPlacement, null);
        // A view that already has a parent is only made visible again, and super.showAd is not
        // called again; on the first show the container is cleared and receives the view.
        if (this.adView.getParent() != null) {
            if (this.adView.getVisibility() == View.GONE) {
                this.adView.setVisibility(View.VISIBLE);
            }
        } else {
            viewGroup.removeAllViews();
            viewGroup.addView(this.adView);
            this.adView.setVisibility(View.VISIBLE);
            super.showAd(viewGroup, showPlacement);
        }
    }


    public final void loadNextLayer() {
        if (this.failOnEmptyAdUnitIds(this.mInternalAdListener, this.placement)) {
            return;
        }
        this.layers++;
        this.isLastLayers = !this.mAdUnitIds.isEmpty() && this.layers == this.mAdUnitIds.size() - 1;
        // layers was already incremented, so after loadAdInternal's reset to -1 the first call
        // reads index 0.
        this.adUnitId = this.mAdUnitIds.get(this.layers);
        AdLogger.log("Request MaxNativeAdHelper frequency " + this.layers + ", id = " + this.adUnitId);
        this.adLoader = new MaxNativeAdLoader(this.adUnitId, mActivity);
        // Extra parameters are copied before loadAd, so they reach the request for this layer.
        applyExtraParameters(this.adLoader);
        this.adLoader.setNativeAdListener(maxListener);
        this.adLoader.setRevenueListener(ad -> {
            onAdRevenuePaid(ad);
        });
        // The placement is set only when it is non-empty; otherwise the loader keeps its default.
        if (!TextUtils.isEmpty(this.placement)) {
            this.adLoader.setPlacement(this.placement);
        }

        // Without a view binder the loader supplies its own view; with one, the ad is rendered
        // into a view built from the binder's ids.
        if (mViewBinder == null) {
            this.adLoader.loadAd();
        } else {
            this.adLoader.loadAd(createAdView());
        }
    }


    private void onAdRevenuePaid(MaxAd ad) {
        AdAnalytics.logAdRevenue(ad, mShowPlacement);
    }

    /**
     * Maps each id of mViewBinder onto the MAX binder, including advertiser and options ids; it
     * dereferences mViewBinder, which loadNextLayer ensures is non-null before calling it.
     */
    public final MaxNativeAdView createAdView() {
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(mViewBinder.getLayoutId())
                .setTitleTextViewId(mViewBinder.getTitleId())
                .setBodyTextViewId(mViewBinder.getBodyId())
                .setIconImageViewId(mViewBinder.getIconId())
                .setMediaContentViewGroupId(mViewBinder.getMediaId())
                .setCallToActionButtonId(mViewBinder.getActionId())
                .setAdvertiserTextViewId(mViewBinder.getAdvertiserId())
                .setOptionsContentViewGroupId(mViewBinder.getOptionViewId())
                .build();
        return new MaxNativeAdView(binder, mActivity);
    }

    public void applyExtraParameters(MaxNativeAdLoader adLoader) {
        // With no stored parameters the loader is left unchanged.
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> item : mMaxExtraParameterMap.entrySet()) {
            adLoader.setExtraParameter(item.getKey(), item.getValue());
        }
    }
}
