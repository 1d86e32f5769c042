/*
 * Stand-in for AppLovin's AppLovinSdk (the MAX SDK entry point), which cannot be had here. One
 * instance per process; initializeSdk answers on the main looper with a configuration whose consent
 * dialog state follows standin.StandInControl.inEea. Settings, targeting keywords and mediation
 * debugger calls are kept so a run can read them.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import standin.StandInControl;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private AppLovinSdkConfiguration configuration;
    private boolean initialized;
    private String mediationProvider;
    private int mediationDebuggerShown;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Stand-in hook: forget the started SDK (tests). */
    public static synchronized void reset() {
        instance = null;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            configuration = new AppLovinSdkConfiguration(StandInControl.inEea
                    ? AppLovinSdkConfiguration.ConsentDialogState.APPLIES
                    : AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
            initialized = true;
            Log.i("AppLovinSdk", "stand-in SDK initialized, consent dialog " + configuration.getConsentDialogState());
            if (listener != null) {
                listener.onSdkInitialized(configuration);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Null until the SDK has been initialized. */
    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void showMediationDebugger() {
        mediationDebuggerShown++;
        Log.i("AppLovinSdk", "mediation debugger shown");
    }

    /** Stand-in hook: how often the mediation debugger was shown. */
    public int getMediationDebuggerShownCount() {
        return mediationDebuggerShown;
    }
}
