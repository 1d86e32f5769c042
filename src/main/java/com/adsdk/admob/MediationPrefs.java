/*
 * Reads and writes integer settings in the "PrilaRen_switchMediation" preferences file. The mediation
 * type is kept under "mediationTypeKey" and falls back to the platform default from OxAdSdkManager
 * when nothing has been stored.
 */
package com.adsdk.admob;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;

public abstract class MediationPrefs {

    /**
     * 获取当前使用的平台
     */
    public static int getMediationType(Context context) {
        return getIntPref(context, "mediationTypeKey",
                OxAdSdkManager.getInstance().getDefaultMediationPlatform());
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return context
                .getSharedPreferences("PrilaRen_switchMediation", Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    /**
     * 设置平台类型
     */
    public static void setMediationType(Context context, int value) {
        putIntPref(context, "mediationTypeKey", value);
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("PrilaRen_switchMediation", Context.MODE_PRIVATE)
                .edit();
        editor.putInt(key, value);
        // apply() writes to disk asynchronously, but the value can be read back right away in this
        // process.
        editor.apply();
    }
}
