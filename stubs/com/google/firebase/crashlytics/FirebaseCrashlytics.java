/*
 * Stand-in for Firebase Crashlytics, com.google.firebase.crashlytics.FirebaseCrashlytics (the
 * Firebase SDK is not served here). setCustomKey keeps each key with its value written as text,
 * the way a crash report shows it, and logs it; a later write of a key replaces the earlier one.
 * Stand-in hooks: getCustomKeys() lets a run read what was set, reset() forgets it.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final Map<String, String> customKeys = new ConcurrentHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        put(key, value);
    }

    public void setCustomKey(String key, int value) {
        put(key, Integer.toString(value));
    }

    public void setCustomKey(String key, long value) {
        put(key, Long.toString(value));
    }

    public void setCustomKey(String key, double value) {
        put(key, Double.toString(value));
    }

    public void setCustomKey(String key, float value) {
        put(key, Float.toString(value));
    }

    public void setCustomKey(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    private static void put(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value is kept as the empty string, as the map cannot hold null.
        customKeys.put(key, value == null ? "" : value);
        Log.d(TAG, "setCustomKey " + key + " = " + value);
    }

    /** Stand-in hook: the custom keys set so far, key to value as text. */
    public static Map<String, String> getCustomKeys() {
        return new HashMap<>(customKeys);
    }

    /** Stand-in hook: forgets every custom key. */
    public static void reset() {
        customKeys.clear();
    }
}
