/*
 * Stand-in for AppLovin MAX's MaxAdView: a banner (default) or MREC view for one ad unit.
 * loadAd records the request and answers on the main looper from standin.StandInControl (loaded
 * or "No fill"). A loaded ad counts as displayed once the view is attached to a window and
 * visible: it then reports onAdDisplayed and the revenue, once per loaded ad, unless the unit
 * never displays. Auto-refresh is only a flag here (no timer), readable through isAutoRefreshing;
 * failRefresh makes one refresh of the loaded ad fail.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import standin.StandInControl;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private MaxAd ad;
    private boolean adDisplayed;
    private boolean autoRefreshing = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getAdFormat() {
        return format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** Stand-in hook: the extra parameters set so far. */
    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    /** Stand-in hook: the local extra parameters set so far. */
    public Map<String, Object> getLocalExtraParameters() {
        return localExtraParameters;
    }

    public void startAutoRefresh() {
        autoRefreshing = true;
    }

    public void stopAutoRefresh() {
        autoRefreshing = false;
    }

    /** Stand-in hook: whether auto-refresh is on (it is from the start). */
    public boolean isAutoRefreshing() {
        return autoRefreshing;
    }

    public void loadAd() {
        StandInControl.recordLoad(adUnitId);
        long start = SystemClock.elapsedRealtime();
        postMain(() -> {
            if (destroyed) {
                return;
            }
            if (StandInControl.unit(adUnitId).fills) {
                ad = MaxAd.forUnit(adUnitId, format, placement, SystemClock.elapsedRealtime() - start);
                adDisplayed = false;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                reportDisplayIfShown();
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            }
        });
    }

    /** Stand-in hook: the user taps the loaded ad, which reports onAdClicked. */
    @Override
    public boolean performClick() {
        MaxAd clicked = ad;
        if (clicked != null && !destroyed) {
            postMain(() -> {
                if (listener != null) {
                    listener.onAdClicked(clicked);
                }
            });
        }
        return super.performClick();
    }

    /** Stand-in hook: a refresh of the loaded ad fails; the loaded ad stays on show. */
    public void failRefresh() {
        if (ad != null && !destroyed) {
            postMain(() -> {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayIfShown();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        reportDisplayIfShown();
    }

    private void reportDisplayIfShown() {
        MaxAd shown = ad;
        if (shown == null || adDisplayed || destroyed || !isAttachedToWindow() || getVisibility() != VISIBLE
                || !StandInControl.unit(adUnitId).displays) {
            return;
        }
        adDisplayed = true;
        postMain(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
        });
        postMain(() -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
