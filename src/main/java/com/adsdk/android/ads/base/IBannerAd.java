/*
 * What a view ad in a container (banner, MREC) offers the app besides loading: show it into a
 * container with or without a placement, hide it, and turn its auto refresh on or off.
 */
package com.adsdk.android.ads.base;

import android.view.ViewGroup;

public interface IBannerAd {

    void showAd(ViewGroup container);

    void showAd(ViewGroup container, String placement);

    void hidAd();

    void startAutoRefresh();

    void stopAutoRefresh();
}
