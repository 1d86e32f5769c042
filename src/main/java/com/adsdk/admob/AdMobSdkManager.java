/*
 * Singleton facade that starts the Google Mobile Ads SDK and passes completion on to queued
 * OnSdkInitializationListener callbacks. initialize first checks whether the SDK already reports
 * the MobileAds adapter as READY and, if so, completes synchronously; otherwise it calls
 * MobileAds.initialize and completes in onSdkInitialized. Both completion paths set
 * sdkInitialized, notify and clear initListeners, then call ConsentController.onResume. Muting and
 * the ad inspector are passed straight to MobileAds.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.PrilaRenConfiguration;
import com.adsdk.android.ads.config.PrilaRenConfigurationImpl;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Map;

public class AdMobSdkManager implements SdkFacade {

    /**
     * Double-checked locking; volatile makes a fully built instance visible to threads that skip
     * the lock.
     */
    public volatile static AdMobSdkManager instance;

    public final PrilaRenConfigurationImpl sdkConfiguration;

    /**
     * Listeners wait here until one of the two completion paths notifies and clears them; the list
     * is not synchronized.
     */
    public final ArrayList<OnSdkInitializationListener> initListeners;

    public volatile boolean sdkInitialized;

    public boolean debugEnabled = false;

    public AdMobSdkManager() {
        sdkConfiguration = new PrilaRenConfigurationImpl();
        initListeners = new ArrayList<>();
    }

    public static AdMobSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdMobSdkManager.class) {
                if (instance == null) {
                    instance = new AdMobSdkManager();
                }
            }
        }
        return instance;
    }

    public Context appContext;

    @Override
    public boolean isSdkInitialed() {
        return sdkInitialized;
    }

    @Override
    public void enableDebug(boolean enable) {
        this.debugEnabled = enable;
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        appContext = context.getApplicationContext();
        // An already initialized SDK answers the listener immediately without queueing it.
        if (isSdkInitialed() && listener != null) {
            listener.onInitializationComplete();
            return;
        }

        Log.i("OxAdSdk", getSdkVersion() + " (AdMob) is initializing...");
        this.sdkInitialized = false;

        if (listener != null) {
            initListeners.add(listener);
        }

        try {
            // Any exception from the status lookup is swallowed and falls through to a full
            // MobileAds.initialize.
            InitializationStatus initializationStatus = MobileAds.getInitializationStatus();
            if (initializationStatus != null) {
                // Only the core MobileAds entry decides readiness; the states of mediation
                // adapters are ignored here.
                AdapterStatus adapterStatus = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State state = adapterStatus != null ? adapterStatus.getInitializationState() : null;
                if (AdapterStatus.State.READY == state) {
                    sdkInitialized = true;
                    Log.i("OxAdSdk", getSdkVersion() + " (AdMob) initialization completed.");
                    for (OnSdkInitializationListener initListener : initListeners) {
                        if (initListener != null) {
                            initListener.onInitializationComplete();
                        }
                    }
                    initListeners.clear();
                    ConsentController.INSTANCE.onResume(context);
                    return;
                }
            }
        } catch (Exception exception) {
            // ignore
        }

        // The completion callback carries the status map that onSdkInitialized logs when debugging
        // is on.
        MobileAds.initialize(context, initializationStatus -> {
            onSdkInitialized("AdMob", context, initializationStatus);
        });
    }

    private void onSdkInitialized(String name, Context context, InitializationStatus initializationStatus) {
        sdkInitialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + name + ") initialization completed.");

        // Adapter status is logged only when enableDebug(true) was called before initialization
        // completed.
        if (debugEnabled) {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                if (status != null) {
                    Log.d("OxAdSdk", String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s", adapterClass, status.getDescription(), status.getLatency(), status.getInitializationState()));
                }
            }
        }

        for (OnSdkInitializationListener initListener : initListeners) {
            if (initListener != null) {
                initListener.onInitializationComplete();
            }
        }
        initListeners.clear();
        // Consent handling runs only after listeners have been told initialization is done.
        ConsentController.INSTANCE.onResume(context);
    }

    @Override
    public PrilaRenConfigurationImpl getSdkConfiguration() {
        return sdkConfiguration;
    }



    @Override
    public boolean shouldShowConsentDialog() {
        // True only when the stored consent dialog state is APPLIES.
        return getSdkConfiguration().getConsentDialogState() == PrilaRenConfiguration.ConsentDialogState.APPLIES;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        // The inspector's error callback is empty, so a failure to open it is silently dropped.
        MobileAds.openAdInspector(activity, error -> {
        });
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        // Not applicable
    }

    @Override
    public void setMute(Context context, boolean isMute) {
        try {
            // Any Throwable is caught, so a muting failure is only logged and never reaches the
            // caller.
            MobileAds.setAppMuted(isMute);
        } catch (Throwable th) {
            AdLogger.info("Admob setMute error : " + th.getMessage());
        }
    }
}
