/*
 * Base for ad loaders that split a comma-separated ad unit id string, keep status text and
 * timestamps for load and show attempts, and defer loading until the ad SDK is initialized.
 * Subclasses supply isReady and loadAdInternal, and loadAd always reaches loadAdInternal, either
 * at once or from the SDK's init callback.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseAdLoader {

    private static final String TAG = "OxAdHelper";

    protected Activity mActivity;

    protected List<String> mAdUnitIds = new ArrayList<>();
    protected int layers = -1;


    protected boolean isLastLayers = false;

    protected String mLoadPlacement;
    protected String mNetworkName;
    protected String mCreativeId;
    protected String mShowPlacement;
    protected String mAdStatus = "Ad is idle";
    protected String placement;

    protected long mRequestTimestamp;
    protected long mShowingTimestamp;
    protected long mLastShowFailedTimestamp = 0;

    protected final HashMap<String, String> mMaxExtraParameterMap = new HashMap<>(2);
    protected boolean mDisplayCalled;

    protected static final String SEPARATOR = ",";

    public String adUnitId;

    abstract public boolean isReady();

    public enum LoadState {

        RUNNING, IDLE;
    }

    public BaseAdLoader(Activity activity, String adUnitIds) {
        mActivity = activity;
        if (!TextUtils.isEmpty(adUnitIds)) {
            // Spaces are stripped before splitting, so "a, b" yields a and b, and "a,,b" keeps an
            // empty id between them; null or empty input leaves the list empty.
            mAdUnitIds.addAll(Arrays.asList(adUnitIds.replaceAll(" ", "").split(SEPARATOR)));
        }
    }

    /**
     * Null input returns null and leaves the failure timestamp alone; otherwise the current
     * mAdStatus is appended and the failure time is recorded.
     */
    public String appendLimitation(String error) {
        if (error == null) return null;
        error += ", Reason: " + mAdStatus;
        mLastShowFailedTimestamp = System.currentTimeMillis();
        return error;
    }

    public void clientInvokingShowAd(String placement, String error) {
        // A show with no error clears the last failure time.
        if (error == null) {
            mLastShowFailedTimestamp = 0;
        }
    }


    /**
     * SORT with revenue by Binary search
     */
    public int findInsertPosition(AbstractAdHelper ad, CopyOnWriteArrayList<? extends AbstractAdHelper> caches) {
        // Assumes caches is sorted by descending revenue and returns the first index with lower
        // revenue, so ties go after existing entries: for [5, 3, 1] and a new 3, the midpoints 1
        // and then 2 give 2. On any exception, the bound reached so far is returned.
        int low = 0;
        try {
            var high = caches.size();

            while (low < high) {
                var mid = (low + high) / 2;
                if (ad.getMaxAd().getRevenue() > caches.get(mid).getMaxAd().getRevenue()) {
                    high = mid;
                } else {
                    low = mid + 1;

                }
            }
        } catch (Throwable e) {
            AdLogger.error(TAG, e.getMessage());
        }
        return low;
    }

    public long getDuration(long startTimestamp) {
        return System.currentTimeMillis() - startTimestamp;
    }

    /**
     * An empty id list has no layer to request, so the load fails at once with "AdUnitIds size is
     * 0" as the last layer, as in the MAX interstitial and rewarded helpers; returns whether it did.
     */
    protected boolean failOnEmptyAdUnitIds(AdEventCallback listener, String placement) {
        if (!mAdUnitIds.isEmpty()) {
            return false;
        }
        isLastLayers = true;
        if (listener != null) {
            listener.onRequest(adUnitId, "AdUnitIds size is 0", "AdUnitIds size is 0", placement, getDuration(mRequestTimestamp));
        }
        return true;
    }


    abstract public void loadAdInternal(String placement);

    public void loadAd(String placement) {

        List<String> keywords = KeywordsAndUserPropertiesManager.getInstance().configApplovinKeywords();
        if (keywords != null) AppLovinSdk.getInstance(mActivity).getTargetingData().setKeywords(keywords);

        if (OxAdSdkManager.getInstance().isSdkInitialed()) {
            loadAdInternal(placement);
        } else {
            OxAdSdkManager.getInstance().initialize(mActivity, () -> loadAfterInit(placement));
        }
    }

    private void loadAfterInit(String placement) {
        loadAdInternal(placement);
    }


    public void setExtraParametersForMax(@NonNull String key, @Nullable String value) {
    }

}
