/*
 * Serves a mediation rewarded ad from a Facebook Audience Network RewardedVideoAd. loadAd reads the
 * placement ID from the server parameters and fails with code 101 when it is empty; otherwise it
 * loads a RewardedVideoAd made by the AdViewFactory, with the experience type of
 * getAdExperienceType (rewarded here, subclasses may change it) and this object as its listener.
 * A load success hands this object to the load callback, and the callback that onSuccess returns
 * then receives open, impression, click, reward and close. An error before showing fails the load;
 * an error while showing is a show failure.
 */
package com.adsdk.admob;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedAdAdapterBase implements MediationRewardedAd, RewardedVideoAdListener {

    private static final String TAG = "FacebookMediationAdapter";
    /** The placement ID is missing or invalid. */
    private static final int ERROR_INVALID_PLACEMENT = 101;
    /** showAd was called with no loaded ad, or the network refused to show it. */
    private static final int ERROR_SHOW_FAILED = 102;

    private final MediationRewardedAdConfiguration adConfiguration;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> adLoadCallback;
    private final AdViewFactory adViewFactory;

    private RewardedVideoAd rewardedAd;
    /** Null until the load succeeds, so no event is reported before that. */
    private MediationRewardedAdCallback rewardedCallback;
    /** True from showAd until the ad closes; decides whether an error fails the load or the show. */
    private boolean showing;

    public RewardedAdAdapterBase(MediationRewardedAdConfiguration adConfiguration,
                                 MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> adLoadCallback,
                                 AdViewFactory adViewFactory) {
        this.adConfiguration = adConfiguration;
        this.adLoadCallback = adLoadCallback;
        this.adViewFactory = adViewFactory;
    }

    public AdExperienceType getAdExperienceType() {
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED;
    }

    public void loadAd() {
        Context context = adConfiguration.getContext();
        String placementId = AdmobUtils.INSTANCE.getPlacementId(adConfiguration);
        if (TextUtils.isEmpty(placementId)) {
            AdError error = AdmobUtils.INSTANCE.createAdError(ERROR_INVALID_PLACEMENT,
                    "Failed to load rewarded ad from Facebook. Missing or invalid Placement ID.");
            AdLogger.error(TAG, error.toString());
            adLoadCallback.onFailure(error);
            return;
        }

        rewardedAd = adViewFactory.createRewardedVideoAd(context, placementId);
        rewardedAd.loadAd(rewardedAd.buildLoadAdConfig()
                .withAdListener(this)
                .withAdExperience(getAdExperienceType())
                .build());
    }

    @Override
    public void showAd(Context context) {
        if (rewardedAd == null || !rewardedAd.isAdLoaded()) {
            reportShowFailure("No Facebook rewarded ad is loaded.");
            return;
        }
        showing = true;
        if (!rewardedAd.show()) {
            showing = false;
            reportShowFailure("Facebook rewarded ad could not be shown.");
            return;
        }
        // The network has no "opened" call of its own; a show that started is the opening.
        if (rewardedCallback != null) {
            rewardedCallback.onAdOpened();
        }
    }

    private void reportShowFailure(String message) {
        AdError error = AdmobUtils.INSTANCE.createAdError(ERROR_SHOW_FAILED, message);
        AdLogger.error(TAG, error.toString());
        if (rewardedCallback != null) {
            rewardedCallback.onAdFailedToShow(error);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdLogger.debug("Facebook rewarded ad loaded: " + ad.getPlacementId());
        rewardedCallback = adLoadCallback.onSuccess(this);
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        AdError error = AdmobUtils.INSTANCE.createAdError(adError.getErrorCode(), adError.getErrorMessage());
        AdLogger.error(TAG, error.toString());
        if (showing) {
            showing = false;
            if (rewardedCallback != null) {
                rewardedCallback.onAdFailedToShow(error);
            }
        } else {
            adLoadCallback.onFailure(error);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (rewardedCallback != null) {
            rewardedCallback.reportAdClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (rewardedCallback != null) {
            rewardedCallback.reportAdImpression();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (rewardedCallback != null) {
            rewardedCallback.onUserEarnedReward(new CompletedVideoReward());
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        showing = false;
        if (rewardedCallback != null) {
            rewardedCallback.onAdClosed();
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    /**
     * The network only says that the video completed, so the reward carries no currency of its
     * own: one unit of an unnamed type, which the mediation layer maps to the ad unit's reward.
     */
    private static final class CompletedVideoReward implements RewardItem {
        @Override
        public String getType() {
            return "";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }
}
