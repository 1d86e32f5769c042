/*
 * Copies the assets of a loaded Google native ad into a UnifiedNativeAdMapper so the mediation
 * layer can render it. The constructor copies each text and rating asset only when it is present.
 * It then builds ImageViews, using the constructor's context, for the first main image and for the
 * AdChoices logo. Click and impression handling is left to the Google SDK.
 */
package com.adsdk.admob

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdMapper(nativeAd: NativeAd, private val context: Context) :
    UnifiedNativeAdMapper() {

    init {
        // Set the extras.
        extras = nativeAd.extras

        // Set the Headline asset.
        nativeAd.headline?.let {
            headline = it
        }

        // Set the body asset.
        nativeAd.body?.let {
            body = it
        }

        // Set the call to action asset.
        nativeAd.callToAction?.let {
            callToAction = it
        }

        // Set the icon.
        nativeAd.icon?.let { icon ->
            val drawable = icon.drawable
            val uri = icon.uri
            // The icon is set only when it has both a drawable and a URI, because NativeImage
            // takes non-null values for each.
            if (drawable != null && uri != null) {
                setIcon(NativeImage(drawable, uri, icon.scale))
            }
        }

        // Set the star rating.
        nativeAd.starRating?.let {
            starRating = it
        }

        // Set the advertiser.
        nativeAd.advertiser?.let {
            advertiser = it
        }

        // Set the price.
        nativeAd.price?.let {
            price = it
        }

        // Set the store.
        nativeAd.store?.let {
            store = it
        }

        populateMediaView(nativeAd)
        addAdChoicesContent(nativeAd)

        // With both overrides false, the mapper leaves click handling and impression recording to
        // the Google SDK instead of reporting them itself.
        overrideClickHandling = false
        overrideImpressionRecording = false
    }

    private fun addAdChoicesContent(ad: NativeAd) {
        val adChoicesText = ad.adChoicesInfo?.text
        val adChoicesImages = ad.adChoicesInfo?.images

        // An image takes priority over text. The first AdChoices image is used, and text is tried
        // only when the image list is null or empty. If that first image has no drawable, no
        // AdChoices content is set at all, even when text exists.
        if (adChoicesImages != null && adChoicesImages.isNotEmpty()) {
            val logoImage = adChoicesImages[0]
            val logoView = ImageView(context)
            val imgDrawable = logoImage.drawable

            if (imgDrawable != null) {
                logoView.setImageDrawable(imgDrawable)
                adChoicesContent = logoView
            }
        } else if (!TextUtils.isEmpty(adChoicesText)) {
            val adChoicesView = TextView(context)
            adChoicesView.text = adChoicesText
            adChoicesContent = adChoicesView
        }
    }

    private fun populateMediaView(ad: NativeAd) {
        val adImages = ad.images
        // Without any images, neither a media view nor an aspect ratio is set.
        if (adImages.isEmpty()) {
            return
        }

        val mediaImage = adImages[0]
        val mediaView = ImageView(context)

        mediaImage.drawable?.also { imgDrawable ->
            mediaView.setImageDrawable(imgDrawable)
            // This is width divided by height as a float; for example, a 1200 by 628 drawable
            // gives about 1.91.
            val mediaAspectRatio = imgDrawable.intrinsicWidth / imgDrawable.intrinsicHeight.toFloat()
            setMediaView(mediaView)
            mediaContentAspectRatio = mediaAspectRatio
        }
    }

    /**
     * Wraps a drawable, URI and scale in the older NativeAd.Image type that setIcon accepts.
     */
    private class NativeImage(
        private val drawable: Drawable,
        private val uri: Uri,
        private val scale: Double
    ) : com.google.android.gms.ads.formats.NativeAd.Image() {
        override fun getDrawable(): Drawable = drawable
        override fun getScale(): Double = scale
        override fun getUri(): Uri = uri
    }
}
