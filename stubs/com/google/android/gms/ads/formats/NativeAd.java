/*
 * Stand-in for com.google.android.gms.ads.formats.NativeAd of the Google Mobile Ads SDK: the older
 * native ad type, of which only its Image asset type (taken by UnifiedNativeAdMapper) is used.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    /** An image asset: drawable, URI and scale. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
