/*
 * Turns an ad network's interstitial callbacks into calls on one InterstitialAdListener plus
 * analytics events, and watches for shows that never report a display. createAd returns a cached
 * helper per unit id when the mediation platform is 0, and a new helper otherwise. loadAd checks
 * the restriction manager, resets the per-request flags and then hands off to the base loader. The
 * network answers through mInternalAdListener, which uses loadStatus and isReturn so that the
 * listener gets at most one load result. showAd opens a helper activity and starts a 10-second
 * timer; a display, display-failure or close callback finishes that activity and cancels the
 * timer.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.AdEventCallback;
import com.adsdk.admob.BaseAdLoader;
import com.adsdk.admob.MaxInterstitialAdLoader;
import com.adsdk.admob.HelperActivityLauncher;
import com.adsdk.admob.HelperActivityUtil;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.OxAdSdkManager;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OxInterstitialAdHelper extends BaseAdLoader implements HelperActivityLauncher {
    private static final String TAG = "OxInterstitialAd";

    protected final CopyOnWriteArrayList<MaxInterstitialAdLoader> cacheAds = new CopyOnWriteArrayList<>();
    protected boolean mReload = true;
    /**
     * While this flag is true, load failures are kept from the listener.
     * mIsReloadingInDisplayFailed does the same for display failures. loadAd clears both at the
     * start of every request.
     */
    protected boolean mIsReloadingInLoadFailed = false;
    protected boolean mIsReloadingInDisplayFailed = false;
    /**
     * A load result reaches the listener only while this is RUNNING. Delivering a result sets it
     * to IDLE, and so does destroyAd.
     */
    protected LoadState loadStatus;
    protected boolean isLoading = false;
    /**
     * Set when the first load result is delivered. While it is true, further load callbacks go to
     * analytics as not delivered instead of to the listener.
     */
    protected boolean isReturn = false;
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the helper. The display watchdog runs on that thread.
     */
    protected Handler mAdDisplayCallbackCheckHandler = new Handler();

    /**
     * Cache shared by all helpers, keyed by unit id. Only the platform-0 branch of createAd fills
     * it, and destroyAd removes this helper's own entry.
     */
    private static final HashMap<String, OxInterstitialAdHelper> mAdHelpers = new HashMap<>(1);
    private InterstitialAdListener mAdListener;

    /**
     * Example: with platform 0, two calls with "u1" return the same object. With any other
     * platform, each call builds a new AdmobInterstitialAdHelper, which is never stored in the
     * map.
     */
    public static OxInterstitialAdHelper createAd(Activity activity, String unitId) {
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            HashMap<String, OxInterstitialAdHelper> adHelpers = mAdHelpers;
            OxInterstitialAdHelper adHelper = adHelpers.get(unitId);
            if (adHelper != null) {
                return adHelper;
            } else {
                adHelper = new MaxInterstitialAdHelper(activity, unitId);
                adHelpers.put(unitId, adHelper);
                return adHelper;
            }
        } else {
            return new AdmobInterstitialAdHelper(activity, unitId);
        }
    }

    public OxInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    protected AdEventCallback mInternalAdListener = new AdEventCallback() {
        @Override
        public void onImpression(String adUnitId, String placement, long createDuration, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            // Network name and creative id are kept so a later showAd can attach them to its
            // show-request event.
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";

            // Delivery needs a listener, RUNNING status and no earlier result. The flags flip
            // before the listener runs, so a duplicate loaded callback falls into the
            // not-delivered branch. isLoading is cleared only after onAdLoaded returns, so the
            // listener still sees it as true.
            if (mAdListener != null && loadStatus == LoadState.RUNNING && !isReturn) {
                isReturn = true;
                loadStatus = LoadState.IDLE;
                mAdListener.onAdLoaded();
                isLoading = false;
            } else if (mAdListener == null) {
                // With no listener to hear it, the result still ends the load pass.
                loadStatus = LoadState.IDLE;
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Loaded", "listener is null");
            } else {
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Loaded", "load status idle");
            }
            AdAnalytics.trackAdLoaded("interstitial", adUnitId, placement, createDuration, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue);
        }

        @Override
        public void onRequest(String adUnitId, String errorCode, String message, String placement, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + message);
            mAdStatus = "Ad load failed";

            // On top of the success conditions, a failure needs isLastLayers and no reload in
            // progress. A failure from an earlier layer therefore leaves loadStatus RUNNING, so a
            // later layer can still deliver its result.
            if (mAdListener != null && !mIsReloadingInLoadFailed && isLastLayers && loadStatus == LoadState.RUNNING && !isReturn) {
                isReturn = true;
                loadStatus = LoadState.IDLE;
                mAdListener.onAdLoadFailed(adUnitId, message);
                isLoading = false;
            } else if (mAdListener == null) {
                if (isLastLayers) {
                    loadStatus = LoadState.IDLE;
                }
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Failed", "listener is null");
            } else {
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Failed", "load status idle");
            }
            AdAnalytics.trackAdLoadFailed("interstitial", adUnitId, placement, message, duration);
        }

        @Override
        public void onError(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);

            if (mAdListener != null) {
                mAdListener.onAdClicked();
            } else {
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Click", "listener is null");
            }
            AdAnalytics.trackAdClicked("interstitial", adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, revenue);
        }

        @Override
        public void onShow(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            // Once this flag is set, the watchdog does nothing even if its runnable has already
            // been posted. The cancel on the next line also removes that runnable.
            mDisplayCalled = true;
            finishHelperActivityAndCancelTimer();
            mAdStatus = "Ad has already shown";
            mShowingTimestamp = System.currentTimeMillis();

            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            } else {
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Show", "listener is null");
            }
            AdAnalytics.trackAdDisplayed("interstitial", adUnitId, placement, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue);
        }

        @Override
        public void onClick(String adUnitId, String message, String placement, String adSize, String networkName, String waterfallName, int responseCount, String creativeId, long duration) {
            AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: " + message);
            finishHelperActivityAndCancelTimer();

            // A display failure is withheld from the listener while a display-failure reload is
            // flagged.
            if (mAdListener != null && !mIsReloadingInDisplayFailed) {
                mAdListener.onAdDisplayFailed(adUnitId, message);
            } else {
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Show_Failed", "listener is null");
            }
            AdAnalytics.trackAdDisplayFailed("interstitial", adUnitId, placement, adSize, networkName, waterfallName, responseCount, creativeId, message, duration);
        }

        @Override
        public void onRevenue(String adUnitId, String placement, String adSize, String networkName, String waterfallName, int responseCount, long latency, String creativeId, double revenue, long showDuration) {
            AdLogger.log(TAG, "Ad closed for " + adUnitId);
            // Closing also finishes the helper activity. This covers the path where no display
            // callback cleared it earlier.
            finishHelperActivityAndCancelTimer();

            if (mAdListener != null) {
                mAdListener.onAdClosed();
            } else {
                AdAnalytics.trackListenerSkipped("interstitial", adUnitId, placement, "Ad_Close", "listener is null");
            }
            AdAnalytics.trackAdClosed("interstitial", adUnitId, placement, adSize, networkName, waterfallName, responseCount, latency, creativeId, revenue, showDuration);
        }
    };

    private void cancelCheckTimer() {
        // Passing null removes every pending callback and message on this handler, not only the
        // watchdog runnable.
        mAdDisplayCallbackCheckHandler.removeCallbacksAndMessages(null);
        AdLogger.log(TAG, "cancel ads display check timer.");
    }

    /**
     * Cancels first so that only one check is ever pending. Example: showAd at 0 s and again at 4
     * s leaves a single check, which fires at 14 s. If no display was reported by then, the check
     * relaunches the helper activity with CLEAR_TOP and the is_finish extra and reports a failure
     * to the listener. That failure bypasses mInternalAdListener, so trackAdDisplayFailed is not
     * sent for it.
     */
    private void checkAdDisplayCallback() {
        cancelCheckTimer();
        AdLogger.log(TAG, "Check if ads are black or white after " + 10000L + " ms");
        mAdDisplayCallbackCheckHandler.postDelayed(() -> {
            AdLogger.log(TAG, "mDisplayCalled: " + mDisplayCalled);
            if (!mDisplayCalled && mActivity != null) {
                Intent intent = new Intent(mActivity, FullScreenAdHelperActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_finish", true);
                startActivityChecked(mActivity, intent);
                String errorMsg = "Ads black screen or white screen, forced to close.";
                AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: " + errorMsg);
                if (mAdListener != null) {
                    mAdListener.onAdDisplayFailed(adUnitId, errorMsg);
                }
                HelperActivityUtil.handleForcedClose(mActivity);
            }
        }, 10000L);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    @CallSuper
    public void showAd(String placement) {
        AdLogger.log(TAG, "show ad");
        // The helper activity starts before the timer is armed. Subclasses must keep this through
        // super because of @CallSuper.
        startHelperActivity();
        checkAdDisplayCallback();

        mShowPlacement = placement;
        // Uses the network name and creative id from the most recent successful load. Before any
        // load they hold whatever the base class starts them with.
        AdAnalytics.trackAdShow("interstitial", adUnitId, placement, mNetworkName, mCreativeId);
    }

    /**
     * This helper's map entry is removed, so the next createAd builds a new helper.
     * After this, every callback takes a not-delivered analytics branch because the listener is
     * null.
     */
    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + adUnitId);

        mAdListener = null;
        mAdStatus = "Ad is idle";
        loadStatus = LoadState.IDLE;
        mAdHelpers.values().remove(this);
        adUnitId = "";
        cancelCheckTimer();
    }

    public void loadAd() {
        // Delegates with a null placement.
        loadAd(null);
    }

    @Override
    @CallSuper
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad for " + adUnitId);

        mLoadPlacement = placement;
        mAdStatus = "Ad is loading";
        mRequestTimestamp = System.currentTimeMillis();
        AdAnalytics.trackLoadRequest("interstitial",layers == -1 ? mAdUnitIds.toString() : adUnitId, placement, layers);

    }

    @Override
    public void loadAd(String placement) {
        // When loading is restricted, the listener gets a failure at once. The flags stay
        // untouched and the base loader is never called.
        if (AdRestrictManager.getInstance().isLoadRestricted("interstitial")) {
            AdLogger.log(TAG, "Load ad Restrict " + adUnitId);
            callLoadRestrict();
            return;
        }
        // Resets before super.loadAd so the new request starts with clean flags. Clearing
        // mDisplayCalled turns the watchdog back on for the next show.
        mIsReloadingInLoadFailed = false;
        mIsReloadingInDisplayFailed = false;
        mDisplayCalled = false;
        super.loadAd(placement);
    }

    public void callLoadRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdLoadFailed(adUnitId, "Ad Load Restrict");
        }
        // Reports the base class's placement field and the time since the last load request.
        AdAnalytics.trackAdLoadFailed("interstitial", adUnitId, placement,"Ad Load Restrict",getDuration(mRequestTimestamp));
    }

    public void callShowRestrict() {
        if (mAdListener != null) {
            mAdListener.onAdDisplayFailed(adUnitId, "Ad Show Restrict");
        }
        AdAnalytics.trackClientShowInvoked("interstitial", adUnitId, placement, "Ad Show Restrict", mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    public void onClientShowingLimitation(@NonNull String limitation) {
        onClientShowingLimitation(null, limitation);
    }

    public void onClientShowingLimitation(@Nullable String placement, @NonNull String limitation) {
        // The limitation text gets extra detail from appendLimitation only when no ad is ready.
        // The placement may be null.
        if (!isReady()) {
            limitation = appendLimitation(limitation);
        }
        AdAnalytics.trackClientShowInvoked("interstitial", adUnitId, placement, limitation, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
    }

    @Override
    @CallSuper
    public void clientInvokingShowAd(@Nullable String placement, @Nullable String limitation) {
        // Only the exact text "Ad Not Ready" is expanded. Any other limitation, including null,
        // passes through unchanged before the base class handles it.
        if ("Ad Not Ready".equals(limitation)) {
            limitation = appendLimitation(limitation);
        }
        AdAnalytics.trackClientShowInvoked("interstitial", adUnitId, placement, limitation, mAdStatus, null, false, getDuration(mLastShowFailedTimestamp), isReady());
        super.clientInvokingShowAd(placement, limitation);
    }

    public void setReloadAfterFailed(boolean reload) {
        this.mReload = reload;
    }

    public void finishHelperActivity() {
        finishHelperActivity(mActivity, TAG);
    }

    public void startHelperActivity() {
        startHelperActivity(mActivity, TAG);
    }

    /**
     * Shared exit path for the displayed, display-failed and closed callbacks. It always closes
     * the helper activity and stops the watchdog together.
     */
    private void finishHelperActivityAndCancelTimer() {
        finishHelperActivity();
        cancelCheckTimer();
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void startActivityChecked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // The log line is written even when the intent is null and nothing starts.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public abstract void showAd();
}
