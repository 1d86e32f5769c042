/*
 * Loads and shows one interstitial ad for a mediation request. loadAd checks the placement ID and
 * then loads the ad asynchronously. On success it keeps the loaded ad and stores the callback
 * returned by onSuccess, which carries all later show events. showAd attaches a full-screen
 * content callback that forwards the opened, impression, click, closed and show-failure events to
 * that callback. It shows the ad only when one is loaded and the given context is an Activity. The
 * ad reference is cleared after dismissal or a show failure, so each loaded ad is shown at most
 * once.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

class AdmobInterstitialAdapter(
    private val adConfiguration: MediationInterstitialAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) :
    MediationInterstitialAd {

    /**
     * Set only by a successful load and cleared on load failure, dismissal or show failure; while
     * it is null, showAd does nothing but log.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Obtained from onSuccess, so it is null before a successful load and no event can be reported
     * earlier.
     */
    private var interstitialCallback: MediationInterstitialAdCallback? = null

    val context: Context
        get() = adConfiguration.context

    val placementId: String
        get() = AdmobUtils.getPlacementId(adConfiguration)

    fun loadAd() {
        // An empty ID, caused by missing or unparseable server parameters, fails the request with
        // code 101 before any network load starts.
        if (TextUtils.isEmpty(placementId)) {
            val error =
                AdmobUtils.createAdError(101, "Failed to load interstitial ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        val request = AdRequest.Builder().build()

        InterstitialAd.load(context, placementId, request,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d("AdmobMediationAdapter", "Ad was loaded.")
                    interstitialAd = ad
                    // The adapter itself is handed to the mediation layer, which later calls
                    // showAd on it.
                    interstitialCallback = adLoadCallback.onSuccess(this@AdmobInterstitialAdapter)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("AdmobMediationAdapter", adError.toString())
                    interstitialAd = null
                    adLoadCallback.onFailure(adError)
                }
            })
    }

    override fun showAd(context: Context) {
        // A fresh callback is attached on every showAd call; when no ad is loaded, the safe call
        // skips the assignment.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d("AdmobMediationAdapter", "Ad was clicked.")
                interstitialCallback?.reportAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                Log.d("AdmobMediationAdapter", "Ad dismissed fullscreen content.")
                interstitialAd = null
                interstitialCallback?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.e("AdmobMediationAdapter", "Ad failed to show fullscreen content.")
                interstitialAd = null
                interstitialCallback?.onAdFailedToShow(adError)
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                interstitialCallback?.reportAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d("AdmobMediationAdapter", "Ad showed fullscreen content.")
                interstitialCallback?.onAdOpened()
            }
        }

        // Showing needs an Activity. With any other context, or with no loaded ad, only a log line
        // is written and no event reaches the mediation callback.
        if (interstitialAd != null && context is Activity) {
            interstitialAd?.show(context)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

}
