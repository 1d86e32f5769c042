/*
 * The SDK's log: plain and debug lines are written only while debugging is on
 * (OxAdSdkManager.enableDebug), info, warnings and errors always. Lines without a tag go under
 * "OxAdSdk".
 */
package com.adsdk.admob;

import android.util.Log;

public final class AdLogger {

    private static final String TAG = "OxAdSdk";
    private static volatile boolean debugEnabled = false;

    private AdLogger() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (debugEnabled) {
            Log.v(tag == null ? TAG : tag, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
