/*
 * Optional banner callbacks for expand and collapse, both no-ops by default.
 */
package com.adsdk.android.ads.banner;

import com.adsdk.admob.AdListener2;

public abstract class BannerAdListener extends AdListener2 {
    public void onAdCollapsed() {

    }

    public void onAdExpanded() {

    }
}
