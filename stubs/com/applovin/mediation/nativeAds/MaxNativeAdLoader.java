/*
 * Stand-in for AppLovin MAX's MaxNativeAdLoader: loads native ads of one ad unit. loadAd records
 * the request and answers on the main looper from standin.StandInControl: a filled unit writes
 * "Title <unit>", "Body <unit>" and "Install <unit>" into the view's title, body and call-to-action
 * button and reports onNativeAdLoaded, otherwise onNativeAdLoadFailed with "No fill". The revenue
 * is paid once the view is attached to a window (the impression), unless the unit never displays
 * or the ad was destroyed.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandInControl;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Set<MaxAd> destroyedAds = new HashSet<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private MaxAd ad;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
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

    /** Stand-in hook: the extra parameters set so far. */
    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView adView) {
        StandInControl.recordLoad(adUnitId);
        long start = SystemClock.elapsedRealtime();
        post(() -> {
            if (!StandInControl.unit(adUnitId).fills) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                }
                return;
            }
            MaxAd loaded = MaxAd.forUnit(adUnitId, MaxAdFormat.NATIVE, placement, SystemClock.elapsedRealtime() - start);
            ad = loaded;
            MaxNativeAdView view = adView != null ? adView : new MaxNativeAdView(context);
            setText(view.getTitleTextView(), "Title " + adUnitId);
            setText(view.getBodyTextView(), "Body " + adUnitId);
            setText(view.getCallToActionButton(), "Install " + adUnitId);
            payOnImpression(view, loaded);
            if (listener != null) {
                listener.onNativeAdLoaded(view, loaded);
            }
        });
    }

    public void destroy(MaxAd nativeAd) {
        destroyedAds.add(nativeAd);
    }

    /** Stand-in hook: the user taps the ad loaded last, which reports onNativeAdClicked. */
    public void performClick() {
        MaxAd clicked = ad;
        if (clicked != null && !destroyedAds.contains(clicked)) {
            post(() -> {
                if (listener != null) {
                    listener.onNativeAdClicked(clicked);
                }
            });
        }
    }

    private void payOnImpression(MaxNativeAdView view, MaxAd loaded) {
        if (!StandInControl.unit(adUnitId).displays) {
            return;
        }
        Runnable pay = () -> {
            if (revenueListener != null && !destroyedAds.contains(loaded)) {
                revenueListener.onAdRevenuePaid(loaded);
            }
        };
        if (view.isAttachedToWindow()) {
            post(pay);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(pay);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
