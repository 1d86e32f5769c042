/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener of the
 * Google Mobile Ads SDK: hears that MobileAds.initialize completed.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
