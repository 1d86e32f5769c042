/*
 * Base of the per-unit MAX loaders that TaskScheduler runs in parallel and that the interstitial
 * and rewarded helpers keep in their revenue-ordered caches. It holds the unit id, the layer (the
 * unit's index in the load pass), the last-layer flag, the loading flag, the MaxAd of the last
 * successful load and the flag set once the ad has been closed; subclasses load with an
 * AdHelperListener, report readiness, re-report the cached load and show after a short delay.
 */
package com.adsdk.admob;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

public abstract class AbstractAdHelper {

    public String adUnitId;
    public int layer;
    public boolean lastLayer;
    public boolean loading;
    /**
     * The ad of the last successful load; the loaders clear it in destroyAd.
     */
    public MaxAd loadedAd;
    /**
     * Set once the ad has been closed; later load results of this loader skip the reports.
     */
    public boolean isCloseReload;

    /**
     * Hears the outcome of one load of this unit.
     */
    public interface AdHelperListener {
        void onAdLoaded(AbstractAdHelper ad);

        void onAdLoadFailed(AbstractAdHelper ad, String error);
    }

    public abstract void loadAd(AdHelperListener listener);

    public abstract boolean isAdReady();

    /**
     * Reports the cached load again to the event callback.
     */
    public abstract void reportLoaded();

    public abstract void showAdDelayed(String placement);

    public abstract void setExtraParameter(String key, String value);

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getLayer() {
        return layer;
    }

    public boolean isLastLayer() {
        return lastLayer;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public MaxAd getMaxAd() {
        return loadedAd;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * True when this unit is one of the comma-separated ids, matched exactly as the helpers do.
     */
    public boolean isDisabled(String disabledIds) {
        if (TextUtils.isEmpty(disabledIds)) return false;
        for (String id : disabledIds.split(",")) {
            if (id.equals(adUnitId)) return true;
        }
        return false;
    }
}
