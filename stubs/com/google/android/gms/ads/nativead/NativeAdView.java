/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAdView of the Google Mobile Ads SDK: the
 * frame around a native ad's layout. setNativeAd fills the media view with the main image and
 * makes clicks on the registered asset views clicks of the ad; attaching the view to a window
 * records the ad's impression.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (mediaView != null && !ad.getImages().isEmpty()) {
            mediaView.showImage(ad.getImages().get(0).getDrawable());
        }
        for (View asset : new View[]{headlineView, bodyView, callToActionView, iconView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(v -> ad.performClick());
            }
        }
        if (isAttachedToWindow()) {
            ad.recordImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }
}
