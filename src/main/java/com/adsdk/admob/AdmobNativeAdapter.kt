/*
 * Loads one native ad for a mediation request and returns the result through the mediation load
 * callback. loadAd first checks the placement ID taken from the server parameters. If that ID is
 * empty, it fails at once with code 101. Otherwise it builds an AdLoader whose native-ad handler
 * wraps the loaded ad in a NativeAdMapper and reports success. The callback returned by onSuccess
 * is kept so that later click and impression events from the ad listener reach it.
 */
package com.adsdk.admob

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdmobNativeAdapter(
    private val adConfiguration: MediationNativeAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
) : UnifiedNativeAdMapper() {
    /**
     * Null until a native ad has loaded; clicks or impressions that arrive before then are dropped
     * by the safe calls below.
     */
    private var nativeCallback: MediationNativeAdCallback? = null

    val context: Context
        get() = adConfiguration.context

    /**
     * Recomputed on every read by parsing the server parameters again, so a single loadAd call
     * parses them twice.
     */
    val placementId: String
        get() = AdmobUtils.getPlacementId(adConfiguration)

    fun loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            val error =
                AdmobUtils.createAdError(101, "Failed to load native ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        val builder =
            AdLoader.Builder(context, placementId).forNativeAd({ ad: NativeAd ->
                Log.d("AdmobMediationAdapter", "Ad was loaded.")
                val mapper = NativeAdMapper(ad, context)
                // The NativeAdMapper, not this adapter, is the mapper passed to onSuccess, and the
                // returned callback is the one that the listener events are forwarded to.
                nativeCallback = adLoadCallback.onSuccess(mapper)
            }).withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    Log.d("AdmobMediationAdapter", "Ad was clicked")
                    nativeCallback?.reportAdClicked()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("AdmobMediationAdapter", adError.toString())
                    adLoadCallback.onFailure(adError)
                }

                override fun onAdImpression() {
                    Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                    nativeCallback?.reportAdImpression()
                }
            })

        // Both the native options and the request are built with default values, so no extra
        // settings or targeting are sent with the load.
        val adOptions = NativeAdOptions.Builder().build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.build()
        val request = AdRequest.Builder().build()
        adLoader.loadAd(request)
    }
}
