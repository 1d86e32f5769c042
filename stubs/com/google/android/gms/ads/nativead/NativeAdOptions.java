/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAdOptions of the Google Mobile Ads SDK:
 * native ad options built by its Builder; the project uses the defaults only.
 */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
