/*
 * Serves a mediation banner by loading a Google AdView and passing on its events. The constructor
 * builds the AdView from the configuration's context, ad unit and size, and registers this object
 * as its listener. loadAd starts the request. onAdLoaded hands this object to the load callback,
 * and the event callback it returns then receives clicks and impressions.
 */
package com.adsdk.admob

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

class AdmobBannerAd(
        private val configuration: MediationBannerAdConfiguration,
        private val loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : AdListener(), MediationBannerAd {

    private val adView: AdView
    /**
     * Stays null until onAdLoaded, so clicks or impressions before a successful load are not
     * reported.
     */
    private var callback: MediationBannerAdCallback? = null

    private val adContext: Context
        get() = configuration.context

    /**
     * Recomputed from the configuration through getPlacementId on every read.
     */
    private val placementId: String
        get() = AdmobUtils.getPlacementId(configuration)

    init {
        adView = AdView(adContext)
        adView.adUnitId = placementId
        adView.adSize = configuration.adSize
        adView.adListener = this
    }

    fun loadAd() {
        // An empty placement fails with code 101 before any request is made.
        if (TextUtils.isEmpty(placementId)) {
            val adError = AdmobUtils.createAdError(101, "Failed to load banner ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", adError.toString())
            loadCallback.onFailure(adError)
            return
        }

        val request = AdRequest.Builder().build()
        adView.loadAd(request)
    }

    override fun getView(): View = adView

    override fun onAdClicked() {
        Log.d("AdmobMediationAdapter", "Ad was clicked.")
        callback?.reportAdClicked()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.d("AdmobMediationAdapter", loadAdError.toString())
        // Failures go straight to the load callback, because no MediationBannerAdCallback exists
        // yet at this point.
        loadCallback.onFailure(loadAdError)
    }

    override fun onAdImpression() {
        Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
        callback?.reportAdImpression()
    }

    override fun onAdLoaded() {
        Log.d("AdmobMediationAdapter", "Ad was loaded.")
        callback = loadCallback.onSuccess(this)
    }
}
