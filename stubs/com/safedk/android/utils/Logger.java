/*
 * Stand-in for SafeDK's com.safedk.android.utils.Logger (not served here): d writes the message
 * to the debug log under the SafeDK tag.
 */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
