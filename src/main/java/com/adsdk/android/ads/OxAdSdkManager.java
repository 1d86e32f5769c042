/*
 * A process-wide facade that picks one mediation backend, keeps it in mAdManager and forwards SDK
 * calls to it. Platform 0 selects HelperActivityUtil and platform 1 selects AdMobSdkManager; the
 * choice is persisted through MediationPrefs, so the initialize overload without a platform reuses
 * the last stored one. Most forwarding methods do nothing until initialize or
 * switchMediationPlatform has set mAdManager, while the mute, debug and event-logging flags are
 * kept here as well. After starting the backend, initialize also sets up the tracker, prefs,
 * keyword and restriction singletons.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdAnalytics;
import com.adsdk.admob.AdEventCallback;
import com.adsdk.admob.AdLoadTracker;
import com.adsdk.admob.AdLogger;
import com.adsdk.admob.AdMobSdkManager;
import com.adsdk.admob.AdPrefs;
import com.adsdk.admob.AdRestrictManager;
import com.adsdk.admob.HelperActivityUtil;
import com.adsdk.admob.LtvTracker;
import com.adsdk.admob.MediationPrefs;
import com.adsdk.admob.RemoteConfigStore;
import com.adsdk.admob.SdkFacade;
import com.adsdk.admob.SdkInitManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.config.PrilaRenConfigurationImpl;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;
import com.adsdk.android.ads.util.OxApsAdManager;

public class OxAdSdkManager implements SdkFacade {

    private static final String TAG = "AdSdkManager";
    private Context mContext;
    /**
     * Holds the context exactly as passed to initialize, possibly an activity, while mContext
     * holds its application context; switchMediationPlatform updates only mContext.
     */
    private Context mActivity;
    private boolean mDebugEnabled = false;
    private AdEventCallback mAdEventCallback;
    private boolean isLogTaEvent = false;

    /**
     * Firebase impression logging starts on and TA event logging starts off until the setters
     * change them.
     */
    private boolean isLogFirebaseAdImpressionEvent = true;
    private boolean isAdMute = false;
    /**
     * Only stored and returned here; initialize never reads it.
     */
    private int mDefaultMediationPlatform = 0;

    /**
     * Volatile together with the double-checked lock below, so a thread that sees a non-null
     * instance also sees a fully built object.
     */
    private volatile static OxAdSdkManager instance;

    public static OxAdSdkManager getInstance() {
        if (instance == null) {
            synchronized (OxAdSdkManager.class) {
                if (instance == null) {
                    instance = new OxAdSdkManager();
                }
            }
        }
        return instance;
    }

    private OxAdSdkManager() {
    }

    private SdkFacade mAdManager;


    @Override
    public void initialize(@NonNull Context context, @Nullable OnSdkInitializationListener initializationListener) {
        // Uses the platform last persisted through MediationPrefs.
        initialize(context, getMediationPlatform(context), initializationListener);
    }

    @Override
    public boolean isSdkInitialed() {
        // False until a backend has been chosen and that backend reports itself initialized.
        return mAdManager != null && mAdManager.isSdkInitialed();
    }

    public void initialize(@NonNull Context context, int mediationPlatform, @Nullable final OnSdkInitializationListener initializationListener) {
        mActivity = context;
        mContext = context.getApplicationContext();

        // Any value other than 0 or 1 throws before anything is persisted.
        if (mediationPlatform == 0) {
            mAdManager = HelperActivityUtil.getInstance();
        } else if (mediationPlatform == 1) {
            mAdManager = AdMobSdkManager.getInstance();
        } else {
            throw new IllegalArgumentException("Unknown Platform");
        }

        // Persisted before the check below, so getMediationPlatform returns this value even when
        // initialization is skipped.
        MediationPrefs.setMediationType(context, mediationPlatform);
        // When the chosen backend is already up, the listener is called at once and the WebView
        // and helper singleton setup below is skipped.
        if (isSdkInitialed()) {
            if (initializationListener != null) {
                initializationListener.onInitializationComplete();
            }
            return;
        }

        // Runs before the backend starts because a WebView data directory suffix has to be set
        // before the process first uses WebView.
        handleWebView(mContext);

        mAdManager.initialize(context, initializationListener);


        // These start right after mAdManager.initialize returns; they do not wait for the
        // listener.
        AdLoadTracker.getInstance().initialize(context);
        AdPrefs.getInstance().init(context);
        KeywordsAndUserPropertiesManager.getInstance().initialize(context);

        AdRestrictManager.getInstance().init(context);


    }

    private void handleWebView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = AppUtils.getProcessName();
            // The main process, whose name equals the package name, keeps the default WebView
            // directory; every other process gets its own process name as a suffix, so processes
            // never share one directory.
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public int getMediationPlatform(Context context) {
        return MediationPrefs.getMediationType(context);
    }

    public int getDefaultMediationPlatform() {
        return mDefaultMediationPlatform;
    }

    public void setDefaultMediationPlatform(int defaultMediationPlatform) {
        mDefaultMediationPlatform = defaultMediationPlatform;
    }

    /**
     * Unlike initialize, this replaces mAdManager before comparing with the stored platform, and
     * it never runs the WebView or helper singleton setup.
     */
    public void switchMediationPlatform(Context context, int mediationPlatform, @Nullable final OnSdkInitializationListener initializationListener) {
        mContext = context.getApplicationContext();

        if (mediationPlatform == 0) {
            mAdManager = HelperActivityUtil.getInstance();
        } else if (mediationPlatform == 1) {
            mAdManager = AdMobSdkManager.getInstance();
        } else {
            throw new IllegalArgumentException("Unknown Platform");
        }

        int lastMediationType = getMediationPlatform(context);
        // The same platform with an initialized backend returns without calling the listener.
        if (mediationPlatform == lastMediationType && isSdkInitialed()) {
            return;
        }

        // Example: stored 0, called with 1 and AdMob already initialized, so 1 is stored and the
        // listener fires; stored 1, called with 1 while uninitialized, so it falls through to
        // initialize.
        if (mediationPlatform != lastMediationType) {
            MediationPrefs.setMediationType(context, mediationPlatform);
            if (isSdkInitialed()) {
                if (initializationListener != null) {
                    initializationListener.onInitializationComplete();
                }
                return;
            }
        }

        mAdManager.initialize(context, initializationListener);
    }

    public int switchMediationPlatformByRemoteConfig(Context context, @Nullable final OnSdkInitializationListener initializationListener) {
        RemoteConfigStore remoteConfigStore = RemoteConfigStore.getInstance();
        int mediationType = 0;
        // Only a remote "ad_md_style" of exactly 1 selects platform 1; a missing key reads as 0,
        // and any other value such as 2 also yields 0.
        if (remoteConfigStore.getLong("ad_md_style", 0) == 1L) {
            mediationType = 1;
        }
        switchMediationPlatform(context, mediationType, initializationListener);
        return mediationType;
    }

    public void onRemoteConfigFetchCompleted() {
        // Meant to run once a remote config fetch has finished, so both helpers read fresh values.
        OxRemoteConfigHelper.saveGdprTool();
        AdRestrictManager.getInstance().fetchRemoteRestrict();
    }

    public AdEventCallback getAdEventCallback() {
        return mAdEventCallback;
    }

    public Context getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mContext;
    }


    @Override
    public void setUserId(Context context, String userId) {
        if (mAdManager != null) {
            mAdManager.setUserId(context, userId);
        }
    }

    @Override
    public void enableDebug(boolean debug) {
        // AdLogger and APS get the flag even before a backend exists; the backend gets it only if
        // one is set.
        mDebugEnabled = debug;
        AdLogger.setDebugEnabled(debug);
        if (mAdManager != null) {
            mAdManager.enableDebug(debug);
        }

        // 此处开启Aps的debug开关
        OxApsAdManager.getInstance().enableApsDebug(debug);
    }

    public boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        if (mAdManager != null) {
            mAdManager.showMediationDebugger(activity);
        }
    }

    @Override
    public PrilaRenConfigurationImpl getSdkConfiguration() {
        if (mAdManager == null) {
            // Before a backend is chosen, callers get a new default configuration object rather
            // than null.
            return new PrilaRenConfigurationImpl();
        }
        return mAdManager.getSdkConfiguration();
    }

    /**
     * 获取广告的收入
     */
    public double getLtAdValue() {
        // Read from LtvTracker, independent of which backend is active.
        return LtvTracker.getLtv();
    }

    /**
     * 设置Mute
     */
    @Override
    public void setMute(Context context, boolean mute) {
        // Kept here for getMute whether or not a backend exists; it is forwarded only when
        // mAdManager is set.
        this.isAdMute = mute;
        if (mAdManager != null) {
            mAdManager.setMute(context, mute);
        }
    }

    public boolean getMute() {
        return isAdMute;
    }

    public void setAdEventCallback(AdEventCallback adEventCallback) {
        this.mAdEventCallback = adEventCallback;
    }


    public void trackEvent(@NonNull String eventName, @Nullable Bundle bundle) {
        AdAnalytics.trackEvent(eventName, bundle);
    }

    public void setIsLogTaEvent(boolean isLogTaEvent) {
        this.isLogTaEvent = isLogTaEvent;
    }

    public boolean isLogTaEvent() {
        return isLogTaEvent;
    }

    public void setIsLogFirebaseAdImpressionEvent(boolean isLogFirebaseAdImpressionEvent) {
        this.isLogFirebaseAdImpressionEvent = isLogFirebaseAdImpressionEvent;
    }

    public boolean isLogFirebaseAdImpressionEvent() {
        return isLogFirebaseAdImpressionEvent;
    }

    /**
     * 获取当前事件是发送频率
     */
    public int getFrequencyOfEvent(int eventId) {
        return AdAnalytics.getEventFrequency(eventId);
    }

    @Override
    public void setExtraParameter(Context context, String key, String value) {
        if (mAdManager != null) {
            mAdManager.setExtraParameter(context, key, value);
        }

    }

    @Override
    public void setGameLevel(Context context, int gameLevel) {
        if (mAdManager != null) {
            mAdManager.setGameLevel(context, gameLevel);
        }
        // Saved to AdPrefs even when no backend has been chosen yet.
        AdPrefs.getInstance().setGameLevel(gameLevel);
    }

    @Override
    public boolean shouldShowConsentDialog() {
        return mAdManager != null && mAdManager.shouldShowConsentDialog();
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, @NonNull Context context) {
        if (mAdManager != null) {
            mAdManager.setHasUserConsent(hasUserConsent, context);
        }

        // SdkInitManager is updated whether or not a backend is set.
        SdkInitManager.getInstance().updateUserConsent(context, hasUserConsent);
    }


}
