/*
 * Loads and shows one rewarded ad for a mediation request. loadAd checks the placement ID and then
 * loads the ad asynchronously. On success it keeps the ad and stores the callback returned by
 * onSuccess as the target for every later event. showAd attaches a full-screen content callback
 * that forwards the opened, impression, click, closed and show-failure events. It also passes a
 * reward listener so that an earned reward is reported too. Dismissal or a show failure clears the
 * ad, so a second showAd call without a new load only logs.
 */
package com.adsdk.admob

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdmobRewardedAdapter(
    private val adConfiguration: MediationRewardedAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) :
    MediationRewardedAd {

    /**
     * Holds the loaded ad between a successful load and its dismissal or show failure; it is null
     * at every other time.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Null before a successful load, so events cannot be forwarded earlier.
     */
    private var rewardedCallback: MediationRewardedAdCallback? = null

    val context: Context
        get() = adConfiguration.context

    val placementId: String
        get() = AdmobUtils.getPlacementId(adConfiguration)

    fun loadAd() {
        // With an empty placement ID the request fails with code 101 and no load is attempted.
        if (TextUtils.isEmpty(placementId)) {
            val error =
                AdmobUtils.createAdError(101, "Failed to load rewarded ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        val request = AdRequest.Builder().build()

        RewardedAd.load(context, placementId, request,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d("AdmobMediationAdapter", "Ad was loaded.")
                    rewardedAd = ad
                    // The adapter itself is returned as the MediationRewardedAd, and its showAd is
                    // what the mediation layer invokes.
                    rewardedCallback = adLoadCallback.onSuccess(this@AdmobRewardedAdapter)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("AdmobMediationAdapter", adError.toString())
                    rewardedAd = null
                    adLoadCallback.onFailure(adError)
                }
            })
    }

    override fun showAd(context: Context) {
        // The callback is replaced on each showAd call; when no ad is loaded, the safe call leaves
        // nothing attached.
        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d("AdmobMediationAdapter", "Ad was clicked.")
                rewardedCallback?.reportAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                Log.d("AdmobMediationAdapter", "Ad dismissed fullscreen content.")
                rewardedAd = null
                rewardedCallback?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.e("AdmobMediationAdapter", "Ad failed to show fullscreen content.")
                rewardedAd = null
                rewardedCallback?.onAdFailedToShow(adError)
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                rewardedCallback?.reportAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d("AdmobMediationAdapter", "Ad showed fullscreen content.")
                rewardedCallback?.onAdOpened()
            }
        }

        // Requires both a loaded ad and an Activity context; otherwise only a log line is written
        // and the mediation callback hears nothing.
        if (rewardedAd != null && context is Activity) {
            // The reward listener passes the earned reward item to the mediation callback,
            // separately from the full-screen events above.
            rewardedAd?.show(context) {
                Log.d("AdmobMediationAdapter", "User earned reward.")
                rewardedCallback?.onUserEarnedReward(it)
            }
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.")
        }
    }

}
