/*
 * Stand-in for com.google.android.gms.ads.OnAdInspectorClosedListener of the Google Mobile Ads
 * SDK: hears that the ad inspector closed, with null or the error that closed it.
 */
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
