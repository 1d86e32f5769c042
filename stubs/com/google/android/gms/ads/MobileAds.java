/*
 * Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK. initialize
 * answers on the main looper with a status whose adapter map holds the MobileAds entry READY;
 * getInitializationStatus is null until then. The mute setting is kept, and the ad inspector
 * opens and closes with no error.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MobileAds {

    private static final String TAG = "MobileAdsStandIn";

    private static volatile InitializationStatus initializationStatus;
    private static volatile boolean appMuted;
    private static volatile int adInspectorOpens;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.elapsedRealtime();
        StandInAds.post(() -> {
            int latency = (int) (SystemClock.elapsedRealtime() - start);
            Map<String, AdapterStatus> map = new HashMap<>();
            map.put("com.google.android.gms.ads.MobileAds", new Status(AdapterStatus.State.READY, "Ready", latency));
            InitializationStatus status = () -> Collections.unmodifiableMap(map);
            initializationStatus = status;
            Log.d(TAG, "initialized");
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
        Log.d(TAG, "setAppMuted " + muted);
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        adInspectorOpens++;
        Log.d(TAG, "openAdInspector");
        StandInAds.post(() -> {
            if (listener != null) {
                listener.onAdInspectorClosed(null);
            }
        });
    }

    /** Stand-in control hook: the mute setting last handed to setAppMuted. */
    public static boolean isAppMuted() {
        return appMuted;
    }

    /** Stand-in control hook: how often the ad inspector was opened. */
    public static int getAdInspectorOpenCount() {
        return adInspectorOpens;
    }

    /** Stand-in control hook: back to a process where the SDK was never initialized. */
    public static void reset() {
        initializationStatus = null;
        appMuted = false;
        adInspectorOpens = 0;
    }

    private static final class Status implements AdapterStatus {
        private final State state;
        private final String description;
        private final int latency;

        Status(State state, String description, int latency) {
            this.state = state;
            this.description = description;
            this.latency = latency;
        }

        @Override
        public State getInitializationState() {
            return state;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int getLatency() {
            return latency;
        }
    }
}
