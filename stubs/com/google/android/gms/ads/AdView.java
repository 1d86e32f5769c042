/*
 * Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK: a banner view.
 * loadAd records the load and answers on the main looper: a unit that fills gets onAdLoaded; one
 * that does not gets onAdFailedToLoad with code 3 "No fill.". A loaded ad makes its impression once
 * the view is attached to a window and visible: onAdImpression, then the paid value, once per
 * loaded ad, unless the unit never displays. Nothing is reported after destroy. The loaded banner
 * shows a coloured label; failRefresh makes one refresh of it fail.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.StandInControl;

public final class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private String loadedUnitId;
    private boolean impressionRecorded;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        if (adSize != null) {
            setMinimumWidth(adSize.getWidthInPixels(getContext()));
            setMinimumHeight(adSize.getHeightInPixels(getContext()));
        }
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        final String unitId = adUnitId;
        StandInAds.load(unitId, () -> {
            if (destroyed) {
                return;
            }
            responseInfo = StandInAds.responseInfo(unitId);
            showLabel(unitId);
            loadedUnitId = unitId;
            impressionRecorded = false;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            recordImpressionIfShown();
        }, error -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    private void showLabel(String unitId) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Test ad " + unitId);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpressionIfShown();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        recordImpressionIfShown();
    }

    private void recordImpressionIfShown() {
        String unitId = loadedUnitId;
        if (unitId == null || impressionRecorded || destroyed || !isAttachedToWindow() || getVisibility() != VISIBLE
                || !StandInControl.unit(unitId).displays) {
            return;
        }
        impressionRecorded = true;
        StandInAds.impression(unitId, () -> !destroyed, () -> adListener, () -> onPaidEventListener);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stand-in control hook: whether the banner is paused (not refreshing). */
    public boolean isPaused() {
        return paused;
    }

    /** Stand-in hook: a refresh of the loaded banner fails; the loaded ad stays on show. */
    public void failRefresh() {
        StandInAds.post(() -> {
            if (!destroyed && loadedUnitId != null && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", StandInAds.DOMAIN, null, null));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    /**
     * Stand-in control hook: a user click on the banner; the AdListener hears onAdClicked on the
     * main looper.
     */
    @Override
    public boolean performClick() {
        StandInAds.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdClicked();
            }
        });
        return super.performClick();
    }
}
