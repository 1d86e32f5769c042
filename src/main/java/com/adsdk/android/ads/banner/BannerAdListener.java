/*
 * Optional banner callbacks for expand and collapse, both no-ops by default.
 */
package com.adsdk.android.ads.banner;

import com.adsdk.admob.AdListener;

public abstract class BannerAdListener extends AdListener {
    public void onAdCollapsed() {

    }

    public void onAdExpanded() {

    }
}
