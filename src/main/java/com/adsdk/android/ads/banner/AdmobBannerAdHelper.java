/*
 * Implements banners on the Google Mobile Ads AdView with a waterfall over mAdUnitIds:
 * loadAdInternal resets state and loadAdUnit requests each unit in turn, moving to the next one
 * after every load failure until the last layer. AdView events pass through adListener into the
 * inherited mInternalAdListener, which updates status, analytics and the client, while
 * paidEventListener reports revenue on its own. The AdView is created paused, and showAd resumes
 * it only while autoRefresh is on, detaches it from any earlier parent and places it alone in the
 * container. adLoaded is the readiness flag, cleared at the start of each load; a failed
 * auto-refresh of a loaded view keeps it.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class AdmobBannerAdHelper extends OxBannerAdHelper {
    /**
     * Destroyed and replaced with a fresh view for every waterfall layer and set to null by
     * destroyAd; the callbacks skip reporting while it is null.
     */
    public AdView adView;
    /**
     * Declared volatile so isReady sees the writes made in the ad callbacks.
     */
    public volatile boolean adLoaded;
    /**
     * Controls whether showAd resumes the view; stopAutoRefresh clears it and pauses,
     * startAutoRefresh sets it and resumes.
     */
    public boolean autoRefresh = true;

    /**
     * The adapter name falls back to "unknown" when the view is gone or has no response info; the
     * placement is the one from the last showAd.
     */
    public final OnPaidEventListener paidEventListener = adValue -> {
        String adapter = adView != null && adView.getResponseInfo() != null ?
                adView.getResponseInfo().getMediationAdapterClassName() : "unknown";
        AdAnalytics.trackPaidEvent(adUnitId, "banner", adapter, adValue, mShowPlacement);

    };

    public final AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (mInternalAdListener != null) {
                mInternalAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // A view that has loaded keeps showing its ad when one of its auto-refreshes fails,
            // so it stays ready and no other layer is tried; a failure mid-waterfall leaves the
            // helper not ready until some later layer loads.
            boolean refreshFailed = adLoaded;

            // Each failed layer is reported separately, with the code as a string and the time
            // since loadAdInternal started the waterfall.
            if (mInternalAdListener != null && adView != null) {
                mInternalAdListener.onRequest(adUnitId, loadAdError.getCode() + "", loadAdError.getMessage(), placement, getDuration(mRequestTimestamp));
            }

            // With three units, failures at layers 0 and 1 request units 1 and 2; a failure at
            // layer 2 stops, since 2 is not less than 2.
            if (!refreshFailed && layers < mAdUnitIds.size() - 1) { // 不是最后一层广告，需要加载下一个广告单元
                loadAdUnit();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (mInternalAdListener != null && adView != null) {
                ResponseInfo responseInfo = adView.getResponseInfo();
                String adapterClassName;
                if (responseInfo != null) {
                    adapterClassName = responseInfo.getMediationAdapterClassName();
                } else {
                    adapterClassName = null;
                }
                // Impressions go through onShow, so the display is tracked against the show
                // placement rather than the load placement.
                mInternalAdListener.onShow(adUnitId, mShowPlacement, null, adapterClassName, "", 0, 0, null, 0);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // Set even after destroy; only the reporting below requires adView.
            adLoaded = true;
            if (mInternalAdListener != null && adView != null) {

                ResponseInfo responseInfo = adView.getResponseInfo();
                String adapterClassName;
                if (responseInfo != null) {
                    adapterClassName = responseInfo.getMediationAdapterClassName();
                } else {
                    adapterClassName = null;
                }

                // Routed to onImpression, which the base class treats as a load success and which
                // may hide the banner at the memory limit.
                mInternalAdListener.onImpression(adUnitId, placement, getDuration(mRequestTimestamp), null, adapterClassName, null, 0, 0, null, 0);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();

            if (mInternalAdListener != null && adView != null) {
                ResponseInfo responseInfo = adView.getResponseInfo();
                String adapterClassName;
                if (responseInfo != null) {
                    adapterClassName = responseInfo.getMediationAdapterClassName();
                } else {
                    adapterClassName = null;
                }
                mInternalAdListener.onError(adUnitId, mShowPlacement, null, adapterClassName, null, 0, null, 0);
            }
        }
    };

    public AdmobBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        // Destroy the view before dropping the reference; super then clears the client listener
        // and status.
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        if (adView == null) {
            return;
        }

        // Hidden views are also paused so they stop refreshing; showAd makes the view visible
        // again.
        adView.setVisibility(View.GONE);
        pauseAdView();
    }

    @Override
    public boolean isReady() {
        return adLoaded;
    }

    @Override
    public void loadAdInternal(String loadPlacement) {
        super.loadAdInternal(loadPlacement);
        // Reset before the waterfall starts; layers is -1 because loadAdUnit increments before
        // indexing, so the first request uses index 0.
        adLoaded = false;
        placement = loadPlacement;

        layers = -1;
        AdLogger.log("Request AdmobBannerAdHelper ，" + loadPlacement + ", mAdUnitIds : " + mAdUnitIds.toString());
        loadAdUnit();
    }

    @Override
    public void showAd(ViewGroup container) {
        showAd(container, null);
    }

    @Override
    public void startAutoRefresh() {
        autoRefresh = true;
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void stopAutoRefresh() {
        autoRefresh = false;
        pauseAdView();
    }

    @Override
    public void showAd(ViewGroup container, String showPlacement) {

        // Checks run in order: restriction, then a null view or container, then the readiness
        // report; an ad that is not ready is reported and still attached.
        if (AdRestrictManager.getInstance().isShowRestricted("banner")) {
            AdLogger.log("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }

        if (adView == null || container == null) {
            clientInvokingShowAd(showPlacement, "AdView is null or AdContainer is null");
            return;
        }

        clientInvokingShowAd(showPlacement, isReady() ? null : "Ad Not Ready");

        // At the memory limit the attempt is tracked, but the view is neither resumed nor
        // attached.
        if (OxRemoteConfigHelper.isMemoryLimitReached("banner")) {
            // Limit Reached
            AdAnalytics.trackMemoryLimitReached("banner", adUnitId, showPlacement);
            return;
        }

        // With auto refresh off the view stays paused, as loadAdUnit left it.
        if (autoRefresh) {
            adView.resume();
        }

        // Undoes an earlier hidAd call.
        adView.setVisibility(View.VISIBLE);

        // An Android view can have only one parent, so it is removed from any earlier container
        // before being added here.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }

        // The container ends up holding only the banner.
        container.removeAllViews();
        container.addView(adView);
        // Called last so the show is tracked only when the view was actually attached.
        super.showAd(container, showPlacement);
    }

    public final void loadAdUnit() {
        if (failOnEmptyAdUnitIds(mInternalAdListener, placement)) {
            return;
        }
        layers++;
        // True only on the final index, for example layer 2 of three units.
        isLastLayers = !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1;
        adUnitId = mAdUnitIds.get(layers);
        AdLogger.log("Request AdmobBannerAdHelper frequency " + layers + ", id = " + adUnitId);

        // A new view for each layer, paused at once so it does not refresh before showAd; its size
        // comes from getAdSize each time. The earlier view is destroyed first.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(mActivity);
        pauseAdView();
        adView.setAdSize(getAdSize(mActivity));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(adListener);
        adView.setOnPaidEventListener(paidEventListener);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public final AdSize getAdSize(Context context) {
        AdSize adSize;
        // Adaptive sizing needs an Activity for its display; otherwise the fixed BANNER size is
        // used.
        if (context instanceof Activity && mAdaptive) {
            // Determine the screen width (less decorations) to use for the ad width.

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            // Converts pixels to dp with truncation: 1080 px at density 2.625 gives 411.43, so 411
            // dp.
            int adWidth = (int) (adWidthPixels / density);

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        } else {
            // Set a valid default banner size.
            adSize = AdSize.BANNER;
        }

        return adSize;
    }

    /**
     * Null-safe, so it can be called before a view exists or after destroy.
     */
    public final void pauseAdView() {
        if (adView != null) {
            adView.pause();
        }
    }
}
