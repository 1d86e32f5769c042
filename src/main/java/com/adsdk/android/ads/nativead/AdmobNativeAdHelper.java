/*
 * Loads a native ad through the Google Mobile Ads AdLoader and renders it into a NativeAdView
 * built from the configured view binder. The ad unit ids in mAdUnitIds are tried in order as a
 * waterfall. loadAdInternal resets the layer counter and calls loadNextLayer, which advances to
 * the next id and requests it. adListener's failure callback calls loadNextLayer again until the
 * last id has been tried. A successful load stores the NativeAd and its built view; showAd later
 * attaches that view to the caller's container, and hidAd hides it without detaching it.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobNativeAdHelper extends OxNativeAdHelper {
    /**
     * Set by onNativeAdLoaded, cleared by destroyAd and the only field isReady tests; the listener
     * callbacks read its response info for the mediation adapter class name.
     */
    public NativeAd nativeAd;
    /**
     * Built in onNativeAdLoaded and null when no view binder is set, in which case showAd reports
     * Ad Not Ready.
     */
    public NativeAdView nativeAdView;

    public AdmobNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public boolean isReady() {
        return this.nativeAd != null;
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        this.showAd(viewGroup, null);
    }

    @Override
    public void showAd(ViewGroup viewGroup, String showPlacement) {
        // The restriction check comes before the readiness check, so a restricted show is reported
        // through callShowRestrict and never through clientInvokingShowAd.
        if (AdRestrictManager.getInstance().isShowRestricted("native")) {
            AdLogger.log("show ad Restrict " + this.adUnitId);
            this.callShowRestrict();
            return;
        }

        if (this.nativeAdView == null) {
            this.clientInvokingShowAd(showPlacement, "Ad Not Ready");
            return;
        }

        if (viewGroup == null) {
            this.clientInvokingShowAd(showPlacement, "Ad Container Not Found");
            return;
        }

        // From here the show is reported with a null reason, before the view is attached or made
        // visible.
        this.clientInvokingShowAd(showPlacement, null);
        // A view that already has a parent was shown before and may have been hidden by hidAd, so
        // only its visibility is restored; the passed container is left untouched and super.showAd
        // is not called again.
        if (this.nativeAdView.getParent() != null) {
            if (this.nativeAdView.getVisibility() == View.GONE) {
                this.nativeAdView.setVisibility(View.VISIBLE);
            }
        } else {
            // On the first show the container is emptied so the ad view is its only child, and the
            // base class is then told the ad is showing.
            viewGroup.removeAllViews();
            viewGroup.addView(this.nativeAdView);
            this.nativeAdView.setVisibility(View.VISIBLE);
            super.showAd(viewGroup, showPlacement);
        }
    }

    @Override
    public void hidAd() {
        // Only a view already placed in a container is hidden; it stays attached so a later showAd
        // just makes it visible again.
        if (this.nativeAdView != null && this.nativeAdView.getParent() != null) {
            this.nativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyAd() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        // Clearing the ad and the view makes isReady false and a later showAd report Ad Not
        // Ready until a new ad is loaded.
        this.nativeAd = null;
        this.nativeAdView = null;
        super.destroyAd();
    }


    /**
     * Tags each paid event with the mediation adapter class name of the stored ad, or "unknown"
     * when there is no ad or response info, plus the placement recorded at show time.
     */
    public final OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            String adNetwork = null;
            if (nativeAd != null && nativeAd.getResponseInfo() != null) {
                adNetwork = nativeAd.getResponseInfo().getMediationAdapterClassName();
            } else {
                adNetwork = "unknown";
            }
            AdAnalytics.trackPaidEvent(adUnitId, "native", adNetwork, adValue, mShowPlacement);
        }
    };

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        this.placement = placement;
        // Starting at -1 makes the first loadNextLayer increment to index 0, the first id in the
        // list.
        this.layers = -1;
        AdLogger.log("Request AdmobNativeAdHelper ，" + placement + ", mAdUnitIds : " + this.mAdUnitIds.toString());
        this.loadNextLayer();
    }

    public final void loadNextLayer() {
        if (this.failOnEmptyAdUnitIds(this.mInternalAdListener, this.placement)) {
            return;
        }
        // With three ids, successive calls use indices 0, 1 and 2, and isLastLayers becomes true
        // only at index 2.
        this.layers++;
        this.isLastLayers = !this.mAdUnitIds.isEmpty() && this.layers == this.mAdUnitIds.size() - 1;
        this.adUnitId = this.mAdUnitIds.get(this.layers);
        AdLogger.log("Request AdmobNativeAdHelper frequency " + this.layers + ", id = " + this.adUnitId);
        AdLoader adLoader = (new AdLoader.Builder(this.mActivity.getApplicationContext(), this.adUnitId))
                .forNativeAd(nativeAd -> onNativeAdLoaded(nativeAd))
                .withAdListener(adListener)
                .withNativeAdOptions((new NativeAdOptions.Builder()).build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called by the AdLoader when a layer succeeds; it builds the view immediately, so the view
     * binder must be set before loading for showAd to work.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        // The ad held before is destroyed before the new one replaces it.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
        this.nativeAdView = this.createNativeAdView(mActivity.getApplicationContext(), this.nativeAd);
        this.nativeAd.setOnPaidEventListener(paidEventListener);

        if (this.mInternalAdListener != null) {
            ResponseInfo responseInfo = nativeAd.getResponseInfo();
            String adNetworkName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            // Only the ad unit id, placement, load duration and adapter class name are known for
            // this network; the remaining arguments are passed as null or zero.
            this.mInternalAdListener.onImpression(this.adUnitId, this.placement, this.getDuration(this.mRequestTimestamp), null, adNetworkName, null, 0, 0L, null, 0.0);
        }
    }

    public final AdListener adListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            if (mInternalAdListener != null) {
                // The numeric error code is passed as a decimal string, and the failure is
                // reported for every layer, not only the last.
                mInternalAdListener.onRequest(adUnitId, adError.getCode() + "", adError.getMessage(), placement, getDuration(mRequestTimestamp));
            }

            // Fall through to the next ad unit id in the waterfall
            if (layers < mAdUnitIds.size() - 1) {
                // With two ids, a failure at layer 0 loads layer 1, and a failure at layer 1 ends
                // the chain after reporting.
                loadNextLayer();
            }
        }


        public void onAdImpression() {
            super.onAdImpression();
            if (mInternalAdListener != null) {
                ResponseInfo responseInfo = nativeAd != null ? nativeAd.getResponseInfo() : null;
                String adNetworkName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                mInternalAdListener.onShow(adUnitId, placement, null, adNetworkName, null, 0, 0L, null, 0.0);
            }
        }

        public void onAdClosed() {
            super.onAdClosed();
            if (mInternalAdListener != null) {
                ResponseInfo responseInfo = nativeAd != null ? nativeAd.getResponseInfo() : null;
                String adNetworkName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                // The close duration is measured from mShowingTimestamp, the time of showing, not
                // from the request.
                mInternalAdListener.onRevenue(adUnitId, placement, null, adNetworkName, null, 0, 0L, null, 0.0, getDuration(mShowingTimestamp));
            }
        }

        public void onAdClicked() {
            super.onAdClicked();
            if (mInternalAdListener != null) {
                ResponseInfo responseInfo = nativeAd != null ? nativeAd.getResponseInfo() : null;
                String adNetworkName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                mInternalAdListener.onError(adUnitId, placement, null, adNetworkName, null, 0, null, 0.0);
            }
        }

        public void onAdOpened() {
            super.onAdOpened();
            if (mInternalAdListener != null) {
                mInternalAdListener.onAdOpened();
            }
        }
    };


    /**
     * Returns null without a view binder. Otherwise it inflates the binder's layout inside a new
     * NativeAdView and fills and registers each asset view that the layout contains, skipping ids
     * it does not find. setNativeAd is called last so that every asset view is already registered.
     */
    public final NativeAdView createNativeAdView(Context context, NativeAd nativeAd) {
        if (mViewBinder == null) {
            return null;
        }
        // Inflating with a null root means the layout's own root layout_ attributes are not
        // applied.
        View adView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(mViewBinder.getLayoutId(), null);
        NativeAdView nativeAdView = new NativeAdView(context);
        nativeAdView.addView(adView);

        TextView headlineView = nativeAdView.findViewById(mViewBinder.getTitleId());
        if (headlineView != null) {
            headlineView.setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(headlineView);
        }

        TextView bodyView = nativeAdView.findViewById(mViewBinder.getBodyId());
        if (bodyView != null) {
            bodyView.setText(nativeAd.getBody());
            nativeAdView.setBodyView(bodyView);
        }

        TextView actionView = nativeAdView.findViewById(mViewBinder.getActionId());
        if (actionView != null) {
            actionView.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(actionView);
        }

        ImageView imageView = nativeAdView.findViewById(mViewBinder.getIconId());
        if (imageView != null) {
            // The icon view is registered even when the ad has no icon, keeping whatever drawable
            // the layout gave it.
            if (nativeAd.getIcon() != null) {
                imageView.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            nativeAdView.setIconView(imageView);
        }

        // The media id may point to any view type; replaceWithMediaView returns either that view
        // as a MediaView or a new MediaView placed beside it.
        MediaView mediaView = replaceWithMediaView(nativeAdView.findViewById(mViewBinder.getMediaId()));
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView);
        }
        nativeAdView.setNativeAd(nativeAd);
        return nativeAdView;
    }

    // Hides a non-MediaView placeholder and inserts a MediaView right after it with the same layout params
    public static MediaView replaceWithMediaView(View placeholder) {
        if (placeholder == null) {
            return null;
        }
        if (placeholder instanceof MediaView) {
            return (MediaView) placeholder;
        } else {
            Context context = placeholder.getContext();
            ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
            MediaView mediaView = new MediaView(context.getApplicationContext());
            ViewGroup parent = (ViewGroup) placeholder.getParent();
            int index = parent.indexOfChild(placeholder);
            // INVISIBLE rather than GONE keeps the placeholder's space reserved in the layout.
            placeholder.setVisibility(View.INVISIBLE);
            // Inserting at index + 1 with the placeholder's own layout params puts the MediaView
            // directly after it in the parent's child order.
            parent.addView(mediaView, index + 1, layoutParams);
            return mediaView;
        }
    }
}
