/*
 * Singleton facade that starts the AppLovin MAX SDK (mediation platform 0) and passes completion
 * on to queued OnSdkInitializationListener callbacks, the twin of AdMobSdkManager. Once the SDK is
 * up, the consent dialog state of its configuration is kept in sdkConfiguration, the listeners are
 * told and ConsentController.onResume runs. Mute, debug, user id, extra parameters, consent and
 * the mediation debugger are passed on to the AppLovin SDK. handleForcedClose is called by the
 * full-screen watchdogs after they force the helper activity closed.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.PrilaRenConfiguration;
import com.adsdk.android.ads.config.PrilaRenConfigurationImpl;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.ArrayList;

/**
 * Keeps one shared object between the app and AppLovin MAX, reached through SdkFacade. initialize
 * stores the application context, queues the caller's listener and starts the SDK with the "max"
 * mediation provider. The SDK callback then sets sdkInitialized, copies the consent dialog state
 * across, drains the queue and resumes ConsentController, in that order. A later initialize call
 * with a listener is answered at once. The remaining setters act on AppLovinSdk for the context
 * they are given and do not wait for initialization.
 */
public class HelperActivityUtil implements SdkFacade, HelperActivityLauncher {

    private static final String TAG = "HelperActivityUtil";

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    public volatile static HelperActivityUtil instance;

    public final PrilaRenConfigurationImpl sdkConfiguration;

    public final ArrayList<OnSdkInitializationListener> initListeners;

    public volatile boolean sdkInitialized;

    /**
     * Read by initialize just before the SDK starts, so a value set earlier still reaches the SDK.
     */
    public boolean debugEnabled = false;

    /**
     * Null until initialize runs; while it is null, enableDebug only records the flag.
     */
    public Context appContext;

    public HelperActivityUtil() {
        sdkConfiguration = new PrilaRenConfigurationImpl();
        initListeners = new ArrayList<>();
    }

    public static HelperActivityUtil getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (HelperActivityUtil.class) {
                if (instance == null) {
                    instance = new HelperActivityUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Makes sure the helper activity is gone after a watchdog forced it closed.
     */
    public static void handleForcedClose(Activity activity) {
        getInstance().finishHelperActivity(activity, TAG);
    }

    @Override
    public boolean isSdkInitialed() {
        return sdkInitialized;
    }

    @Override
    public void enableDebug(boolean enable) {
        this.debugEnabled = enable;
        if (appContext != null) {
            AppLovinSdk.getInstance(appContext).getSettings().setVerboseLogging(enable);
        }
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        appContext = context.getApplicationContext();
        if (isSdkInitialed() && listener != null) {
            listener.onInitializationComplete();
            return;
        }

        Log.i("OxAdSdk", getSdkVersion() + " (MAX) is initializing...");
        if (listener != null) {
            // Each listener that arrives while the SDK is still starting waits here and is called
            // once the SDK finishes.
            initListeners.add(listener);
        }

        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setMediationProvider("max");
        sdk.getSettings().setVerboseLogging(debugEnabled);
        sdk.initializeSdk(configuration -> onSdkInitialized(context, configuration));
    }

    private void onSdkInitialized(Context context, AppLovinSdkConfiguration configuration) {
        sdkInitialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (MAX) initialization completed.");
        // The enum is matched by constant name, so valueOf throws IllegalArgumentException if the
        // AppLovin state has a name the PrilaRen enum lacks.
        if (configuration != null && configuration.getConsentDialogState() != null) {
            sdkConfiguration.setConsentDialogState(
                    PrilaRenConfiguration.ConsentDialogState.valueOf(configuration.getConsentDialogState().name()));
        }

        for (OnSdkInitializationListener initListener : initListeners) {
            if (initListener != null) {
                initListener.onInitializationComplete();
            }
        }
        // Cleared after notifying, so a later completion callback does not call the same listeners
        // a second time.
        initListeners.clear();
        // Runs after every listener has been told, so consent handling starts with the SDK already
        // marked as initialized.
        ConsentController.INSTANCE.onResume(context);
    }

    @Override
    public PrilaRenConfigurationImpl getSdkConfiguration() {
        return sdkConfiguration;
    }

    @Override
    public boolean shouldShowConsentDialog() {
        // Reads the state copied in onSdkInitialized; until then, the answer depends on the
        // configuration's initial state.
        return getSdkConfiguration().getConsentDialogState() == PrilaRenConfiguration.ConsentDialogState.APPLIES;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
    }

    @Override
    public void setMute(Context context, boolean isMute) {
        AppLovinSdk.getInstance(context).getSettings().setMuted(isMute);
    }

    @Override
    public void setUserId(Context context, String userId) {
        AppLovinSdk.getInstance(context).getSettings().setUserIdentifier(userId);
    }

    @Override
    public void setExtraParameter(Context context, String key, String value) {
        AppLovinSdk.getInstance(context).getSettings().setExtraParameter(key, value);
    }
}
