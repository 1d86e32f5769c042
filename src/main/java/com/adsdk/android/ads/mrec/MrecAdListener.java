/*
 * Listener for MREC ad events that adds no-op collapse and expand callbacks.
 */
package com.adsdk.android.ads.mrec;

import com.adsdk.admob.AdListener;

public abstract class MrecAdListener extends AdListener {

    public void onAdCollapsed() {
    }

    public void onAdExpanded() {
    }

}
