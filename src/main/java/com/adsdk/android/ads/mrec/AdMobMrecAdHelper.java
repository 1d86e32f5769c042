/*
 * Google Mobile Ads implementation of the MREC helper that tries each id in mAdUnitIds in order,
 * using one AdView per attempt, until one loads or the list runs out. loadAdInternal resets the
 * cursor layers to -1 and calls loadLayer, which advances it and builds a paused 300x250 AdView;
 * the failure callback calls loadLayer again while ids remain. The AdListener turns AdView events
 * into mInternalAdListener calls and sets the loaded flag behind isReady. showAd moves the current
 * AdView into the caller's container and resumes it only when autoRefresh is on.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class AdMobMrecAdHelper extends OxMrecAdHelper {

    /**
     * Written from the ad SDK callback and read by isReady from the caller, hence volatile;
     * cleared at every new load.
     */
    public volatile boolean loaded;
    /**
     * When false, showAd leaves the AdView paused; startAutoRefresh and stopAutoRefresh toggle it.
     */
    public boolean autoRefresh = true;
    /**
     * Current AdView, destroyed and replaced on every layer attempt and nulled by destroyAd; the
     * listeners skip their work when it is null.
     */
    public AdView adView;

    public final OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // The mediation adapter class comes from the current AdView's response and falls back
            // to "unknown" when there is no view or no response yet.
            String className = (adView != null && adView.getResponseInfo() != null) ? adView.getResponseInfo().getMediationAdapterClassName() : "unknown";
            // Reported with the format "mrec" and the placement of the last showAd call.
            AdAnalytics.trackPaidEvent(adUnitId, "mrec", className, adValue, mShowPlacement);
        }
    };

    public AdMobMrecAdHelper(Activity activity, String adUnitIds) {
        super(activity, adUnitIds);
    }

    @Override
    public void destroyAd() {
        // The AdView is destroyed before the base class clears the client listener and status.
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        // Called from mInternalAdListener when the memory limit is hit after a load; with no view
        // there is nothing to hide.
        if (adView == null) {
            return;
        }
        // Hiding also pauses the view, so it stops refreshing while gone.
        adView.setVisibility(View.GONE);
        pauseAdView();
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        // Reset before the first layer so isReady stays false while the chain runs; layers starts
        // at -1 because loadLayer increments before indexing, so the first request uses index 0.
        loaded = false;
        layers = -1;
        // Saved for the load-failed and loaded reports, which use this field rather than the show
        // placement.
        this.placement = placement;
        AdLogger.debug("Request AdMobMrecAdHelper ，" + placement + ", mAdUnitIds : " + mAdUnitIds.toString());
        loadLayer();
    }

    // Moves on to the next ad unit id in the list and requests an ad for it.
    public final void loadLayer() {
        if (failOnEmptyAdUnitIds(mInternalAdListener, placement)) {
            return;
        }
        // Example with three ids: layers goes 0, 1, 2 across failures, and isLastLayers becomes
        // true only at 2.
        layers = layers + 1;
        isLastLayers = !mAdUnitIds.isEmpty() && layers == mAdUnitIds.size() - 1;
        adUnitId = mAdUnitIds.get(layers);
        AdLogger.debug("Request AdMobMrecAdHelper frequency " + layers + ", id  = " + adUnitId);
        // Each attempt gets a fresh AdView that starts paused, so it does not refresh until showAd
        // resumes it; the earlier one is destroyed first.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(mActivity);
        pauseAdView();
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(adListener);
        adView.setOnPaidEventListener(paidEventListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        showAd(viewGroup, null);
    }

    @Override
    public void showAd(ViewGroup viewGroup, String placement) {
        // Checks run in order, the show restriction first and then a missing view or container,
        // and each one reports and returns before anything is attached.
        if (AdRestrictManager.getInstance().isShowRestricted("mrec")) {
            AdLogger.debug("show ad Restrict " + adUnitId);
            callShowRestrict();
            return;
        }
        if (adView == null || viewGroup == null) {
            clientInvokingShowAd(placement, "AdView is null or AdContainer is null");
            return;
        }
        // The show request is tracked with "Ad Not Ready" as the reason when no ad has loaded, but
        // the view is still attached in that case.
        clientInvokingShowAd(placement, isReady() ? null : "Ad Not Ready");
        // Under the memory limit the show stops after tracking and leaves the container untouched.
        if (OxRemoteConfigHelper.isMemoryLimitReached("mrec")) {
            AdAnalytics.trackMemoryLimitReached("mrec", adUnitId, placement);
            return;
        }
        if (autoRefresh) {
            adView.resume();
        }
        adView.setVisibility(View.VISIBLE);
        // The view is detached from any previous parent, since a View can have only one, and the
        // container is emptied so it holds only this ad.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        viewGroup.removeAllViews();
        viewGroup.addView(adView);

        // Records mShowPlacement and the shown event last, and only when the view was actually
        // attached.
        super.showAd(viewGroup, placement);
    }

    @Override
    public void startAutoRefresh() {
        // The flag makes later showAd calls resume the view too.
        autoRefresh = true;
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void stopAutoRefresh() {
        // Pauses the current view now and keeps showAd from resuming later ones.
        autoRefresh = false;
        pauseAdView();
    }

    public final void pauseAdView() {
        if (adView != null) {
            adView.pause();
        }
    }

    public final AdListener adListener = new AdListener() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // Events that arrive after destroyAd find adView null and are dropped.
            if (mInternalAdListener == null || adView == null) {
                return;
            }
            String mediationAdapterClassName = null;
            ResponseInfo responseInfo = adView.getResponseInfo();
            if (responseInfo != null) {
                mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
            }
            // Click, show and load reports pass null, empty or zero for format, parallel id,
            // index, creative id and revenue; only the adapter class name is filled in.
            mInternalAdListener.onError(adUnitId, mShowPlacement, null, mediationAdapterClassName, null, 0, null, 0.0);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // A view that has loaded keeps showing its ad when one of its auto-refreshes fails,
            // so it stays ready and no other layer is tried.
            boolean refreshFailed = loaded;
            // The failure is reported for every failed layer, not just the last, before the next
            // id is tried.
            if (mInternalAdListener != null && adView != null) {
                mInternalAdListener.onRequest(adUnitId, "" + loadAdError.getCode(), loadAdError.getMessage(), placement, getDuration(mRequestTimestamp));
            }
            // Stops after the last id; for example, with two ids a failure at layers 1 ends the
            // chain.
            if (!refreshFailed && layers < mAdUnitIds.size() - 1) {
                loadLayer();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (mInternalAdListener == null || adView == null) {
                return;
            }
            String mediationAdapterClassName = null;
            ResponseInfo responseInfo = adView.getResponseInfo();
            if (responseInfo != null) {
                mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
            }
            // Uses mShowPlacement, the placement from showAd, rather than the load placement.
            mInternalAdListener.onShow(adUnitId, mShowPlacement, null, mediationAdapterClassName, "", 0, 0L, null, 0.0);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Set before the null checks, so isReady turns true even if no listener work follows.
            loaded = true;
            if (mInternalAdListener == null || adView == null) {
                return;
            }
            String mediationAdapterClassName = null;
            ResponseInfo responseInfo = adView.getResponseInfo();
            if (responseInfo != null) {
                mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
            }
            // Reports a successful load through onImpression, which stores the network name and
            // may hide the ad under the memory limit.
            mInternalAdListener.onImpression(adUnitId, placement, getDuration(mRequestTimestamp), null, mediationAdapterClassName, null, 0, 0L, null, 0.0);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (mInternalAdListener != null) {
                mInternalAdListener.onAdOpened();
            }
        }

    };

}
