/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAd of the Google Mobile Ads SDK: a loaded
 * native ad with made-up readable assets derived from its ad unit id (headline "Headline <unit>",
 * body, call to action "Install <unit>", advertiser, price, store, star rating), a coloured icon,
 * main image and AdChoices logo, extras and response info. The impression (with its paid value) is
 * recorded once, when a NativeAdView showing the ad is attached to a window; nothing is reported
 * after destroy.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

import java.util.Collections;
import java.util.List;

import standin.StandInControl;

public class NativeAd {

    /** Hears each native ad that an AdLoader loads. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    /** The AdChoices text and logo images of a native ad. */
    public abstract static class AdChoicesInfo {
        public abstract CharSequence getText();

        public abstract List<Image> getImages();
    }

    private final String adUnitId;
    private final AdListener adListener;
    private final ResponseInfo responseInfo;
    private final Bundle extras = new Bundle();
    private final Image icon;
    private final List<Image> images;
    private final AdChoicesInfo adChoicesInfo;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    /** Made by the AdLoader stand-in for a unit that fills; the listener hears its events. */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        this.responseInfo = StandInAds.responseInfo(adUnitId);
        this.extras.putString("network", StandInControl.unit(adUnitId).network);
        this.icon = new StandInImage(adUnitId, "icon", 128, 128, Color.rgb(0x33, 0x66, 0xCC));
        this.images = Collections.singletonList(new StandInImage(adUnitId, "image", 1200, 628, Color.rgb(0x66, 0xAA, 0x66)));
        List<Image> logo = Collections.singletonList(new StandInImage(adUnitId, "adchoices", 40, 40, Color.GRAY));
        this.adChoicesInfo = new AdChoicesInfo() {
            @Override
            public CharSequence getText() {
                return "AdChoices";
            }

            @Override
            public List<Image> getImages() {
                return logo;
            }
        };
    }

    public String getHeadline() {
        return "Headline " + adUnitId;
    }

    public String getBody() {
        return "Body text of the test ad " + adUnitId;
    }

    public String getCallToAction() {
        return "Install " + adUnitId;
    }

    public String getAdvertiser() {
        return "Advertiser " + adUnitId;
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Google Play";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public AdChoicesInfo getAdChoicesInfo() {
        return adChoicesInfo;
    }

    public Bundle getExtras() {
        return extras;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Stand-in control hook: the ad was seen. The first call posts onAdImpression and then the
     * paid value; later calls do nothing. NativeAdView calls it when attached to a window.
     */
    public void recordImpression() {
        if (impressionRecorded || destroyed) {
            return;
        }
        impressionRecorded = true;
        StandInAds.impression(adUnitId, () -> !destroyed, () -> adListener, () -> onPaidEventListener);
    }

    /** Stand-in control hook: a user click on the ad; the AdListener hears onAdClicked. */
    public void performClick() {
        StandInAds.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    /** A plain colour image with a fixed size, so its aspect ratio can be read. */
    private static final class StandInImage extends Image {
        private final Drawable drawable;
        private final Uri uri;

        StandInImage(String adUnitId, String name, int width, int height, int color) {
            this.drawable = new ColorDrawable(color) {
                @Override
                public int getIntrinsicWidth() {
                    return width;
                }

                @Override
                public int getIntrinsicHeight() {
                    return height;
                }
            };
            this.uri = Uri.parse("standin://native/" + Uri.encode(String.valueOf(adUnitId)) + "/" + name);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public double getScale() {
            return 1.0;
        }
    }
}
