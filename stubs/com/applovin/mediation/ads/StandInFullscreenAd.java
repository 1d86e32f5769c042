/*
 * Not part of AppLovin MAX: the shared body of the stand-ins for MaxInterstitialAd, MaxRewardedAd
 * and MaxAppOpenAd. loadAd records the request and answers on the main looper from
 * standin.StandInControl (loaded or "No fill"); showAd answers displayed, revenue paid, the reward
 * (rewarded only) and hidden in that order, nothing at all when the unit never displays, and a
 * display failure when no ad is ready.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

import standin.StandInControl;

public abstract class StandInFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /** The ad loaded last, kept after show for the click hook; null before any load. */
    private MaxAd ad;
    private boolean ready;
    private boolean destroyed;

    StandInFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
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

    public void loadAd() {
        StandInControl.recordLoad(adUnitId);
        long start = SystemClock.elapsedRealtime();
        post(() -> {
            if (destroyed) {
                return;
            }
            if (StandInControl.unit(adUnitId).fills) {
                ad = MaxAd.forUnit(adUnitId, format, null, SystemClock.elapsedRealtime() - start);
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            } else {
                ready = false;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd(String placement) {
        showAd(placement, null);
    }

    public void showAd(String placement, Activity activity) {
        if (!isReady()) {
            MaxAd failed = ad != null ? ad.withPlacement(placement)
                    : new MaxAd(adUnitId, format, null, null, 0, placement, null);
            post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(failed, new MaxError(-24, "Ad not ready"));
                }
            });
            return;
        }
        ready = false;
        StandInControl.Unit unit = StandInControl.unit(adUnitId);
        if (!unit.displays) {
            return;
        }
        MaxAd shown = ad.withPlacement(placement);
        ad = shown;
        post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
        });
        post(() -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
        if (format == MaxAdFormat.REWARDED && unit.rewards) {
            MaxReward reward = new MaxReward(unit.rewardLabel, unit.rewardAmount);
            post(() -> {
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(shown, reward);
                }
            });
        }
        post(() -> {
            if (listener != null) {
                listener.onAdHidden(shown);
            }
        });
    }

    /** Stand-in hook: the user taps the ad loaded or shown last. */
    public void performClick() {
        MaxAd clicked = ad;
        if (clicked == null) {
            return;
        }
        post(() -> {
            if (listener != null) {
                listener.onAdClicked(clicked);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
