/*
 * Days since the SDK first saw a tracked event in this install, kept in the
 * "PrilaRen_install_days" preferences. handleEvent records the first day; getDays answers -1
 * while it is unknown.
 */
package com.adsdk.admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;

import java.util.concurrent.TimeUnit;

public final class InstallDays {

    private InstallDays() {
    }

    private static SharedPreferences prefs() {
        Context context = OxAdSdkManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("PrilaRen_install_days", Context.MODE_PRIVATE);
    }

    private static long today() {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    public static int getDays() {
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains("first_day")) return -1;
        return (int) (today() - prefs.getLong("first_day", 0));
    }

    public static void handleEvent(String eventName, Bundle bundle) {
        SharedPreferences prefs = prefs();
        if (prefs != null && !prefs.contains("first_day")) {
            prefs.edit().putLong("first_day", today()).apply();
        }
    }
}
