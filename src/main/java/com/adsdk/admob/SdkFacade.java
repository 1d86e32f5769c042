/*
 * Contract for the SDK's top-level operations: initialization with a listener, consent, debug and
 * mute settings, and configuration lookup. The user id, game level and extra-parameter setters
 * default to doing nothing, so implementers override only the ones they use.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.PrilaRenConfigurationImpl;

public interface SdkFacade {


    void initialize(Context context, OnSdkInitializationListener listener);

    boolean shouldShowConsentDialog();

    default void setUserId(Context context, String userId) {
    }

    default void setGameLevel(Context context, int level) {
    }

    default void setExtraParameter(Context context, final String key, final String value) {
    }

    /**
     * Returns a fixed string unless overridden.
     */
    default String getSdkVersion() {
        return "PRILAREN-Game-Android 1.3.1.0";
    }


    void showMediationDebugger(Activity activity);

    boolean isSdkInitialed();

    PrilaRenConfigurationImpl getSdkConfiguration();

    void enableDebug(boolean enabled);

    void setMute(Context context, boolean muted);

    void setHasUserConsent(boolean consent, Context context);

}
