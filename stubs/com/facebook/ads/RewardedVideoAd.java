/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd. loadAd takes a config
 * built by buildLoadAdConfig (listener and experience type), records the load in
 * standin.StandInControl and answers on the main looper: onAdLoaded when the placement fills,
 * otherwise onError with NO_FILL. show plays a loaded ad once: unless the placement's displays is
 * false (then nothing is called), onLoggingImpression, then onRewardedVideoCompleted when the
 * placement rewards, then onRewardedVideoClosed. destroy drops the listener, so no call follows.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import standin.StandInControl;

public class RewardedVideoAd implements Ad {
    private static final String TAG = "StandIn-FAN";

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        loaded = false;
        StandInControl.recordLoad(placementId);
        Log.d(TAG, "load " + placementId + " as " + config.adExperienceType);
        final StandInControl.Unit unit = StandInControl.unit(placementId);
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (unit.fills) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Returns false when no ad is loaded; a loaded ad is shown once. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final StandInControl.Unit unit = StandInControl.unit(placementId);
        if (!unit.displays) {
            return true;
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        });
        if (unit.rewards) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                }
            });
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }

    /** Builds the config that loadAd takes. */
    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private AdExperienceType adExperienceType = AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withAdExperience(AdExperienceType adExperienceType) {
            this.adExperienceType = adExperienceType;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, adExperienceType);
        }
    }

    /** What one load asks for: the listener and the experience type. */
    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        final AdExperienceType adExperienceType;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, AdExperienceType adExperienceType) {
            this.listener = listener;
            this.adExperienceType = adExperienceType;
        }
    }
}
