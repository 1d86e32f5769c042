/*
 * Device and app facts for the SDK: process, model, processors, system version, memory (in MB, the
 * unit of the remote memory limits), app name, manifest meta-data and network state.
 */
package com.adsdk.android.ads.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.adsdk.android.ads.OxAdSdkManager;

public final class AppUtils {

    private static final long MB = 1024L * 1024L;

    private AppUtils() {
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getAvailableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's available RAM in MB, or -1 before the SDK has a context.
     */
    public static int getAvailableMemory() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) return -1;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (int) (memoryInfo.availMem / MB);
    }

    /**
     * What the app's heap can still take, in MB.
     */
    public static long getAppAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / MB;
    }

    /**
     * The device's free storage in MB.
     */
    public static long getDeviceAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes() / MB;
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        CharSequence label = applicationInfo.loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }

    /**
     * An int meta-data value of the app's manifest, or -1 when it is not there.
     */
    public static int getIntMeta(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData == null ? -1 : info.metaData.getInt(key, -1);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
