/*
 * Not part of the Google Mobile Ads SDK: the shared plumbing of the Google Mobile Ads stand-ins in
 * stubs/. It records each load with StandInControl, answers on the main looper, and builds the
 * response info, paid value, no-fill error and full-screen show sequence from the unit's settings.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.StandInControl;

public final class StandInAds {

    public static final String DOMAIN = "com.google.android.gms.ads";

    private static final AtomicLong responseCounter = new AtomicLong();

    private StandInAds() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Records the load, then answers fill or no fill for the unit on the main looper. */
    public static void load(String adUnitId, Runnable onLoaded, OnFailed onFailed) {
        StandInControl.recordLoad(adUnitId);
        post(() -> {
            if (StandInControl.unit(adUnitId).fills) {
                onLoaded.run();
            } else {
                onFailed.onFailed(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN, null, null));
            }
        });
    }

    public static ResponseInfo responseInfo(String adUnitId) {
        String network = StandInControl.unit(adUnitId).network;
        return new ResponseInfo(network, network + "-" + adUnitId + "-" + responseCounter.incrementAndGet());
    }

    /** The unit's revenue as the paid value: micros of USD, precise. */
    public static AdValue adValue(String adUnitId) {
        long micros = Math.round(StandInControl.unit(adUnitId).revenue * 1_000_000d);
        return new AdValue(AdValue.PrecisionType.PRECISE, "USD", micros);
    }

    /**
     * Posts onAdImpression and then the paid value of a banner or native ad, each only while the
     * ad is live and its listener is set when it is due.
     */
    public static void impression(String adUnitId, BooleanSupplier live, Supplier<AdListener> listener,
                                  Supplier<OnPaidEventListener> paidListener) {
        post(() -> {
            AdListener adListener = listener.get();
            if (live.getAsBoolean() && adListener != null) {
                adListener.onAdImpression();
            }
        });
        post(() -> {
            OnPaidEventListener onPaidEventListener = paidListener.get();
            if (live.getAsBoolean() && onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(adValue(adUnitId));
            }
        });
    }

    /** The parts of one full-screen ad that a show reads when each callback is due. */
    public interface FullScreen {
        String getAdUnitId();

        FullScreenContentCallback getFullScreenContentCallback();

        OnPaidEventListener getOnPaidEventListener();
    }

    public interface OnFailed {
        void onFailed(LoadAdError error);
    }

    /**
     * Shows a full-screen ad once: showed, impression, paid, the reward step (may be null), then
     * dismissed. Nothing happens when the unit does not display; a second show or a missing
     * activity fails to show.
     */
    public static boolean show(FullScreen ad, Activity activity, boolean alreadyShown, Runnable reward) {
        if (activity == null || alreadyShown) {
            String message = activity == null ? "The activity to show the ad in is null." : "The ad has already been shown.";
            post(() -> {
                FullScreenContentCallback callback = ad.getFullScreenContentCallback();
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(activity == null ? 0 : 1, message, DOMAIN));
                }
            });
            return false;
        }
        if (!StandInControl.unit(ad.getAdUnitId()).displays) {
            return true;
        }
        post(() -> {
            FullScreenContentCallback callback = ad.getFullScreenContentCallback();
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        post(() -> {
            FullScreenContentCallback callback = ad.getFullScreenContentCallback();
            if (callback != null) {
                callback.onAdImpression();
            }
        });
        post(() -> {
            OnPaidEventListener listener = ad.getOnPaidEventListener();
            if (listener != null) {
                listener.onPaidEvent(adValue(ad.getAdUnitId()));
            }
        });
        if (reward != null) {
            post(reward);
        }
        post(() -> {
            FullScreenContentCallback callback = ad.getFullScreenContentCallback();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        return true;
    }

    /** Reports a click of a full-screen ad on the main looper. */
    public static void click(FullScreen ad) {
        post(() -> {
            FullScreenContentCallback callback = ad.getFullScreenContentCallback();
            if (callback != null) {
                callback.onAdClicked();
            }
        });
    }
}
