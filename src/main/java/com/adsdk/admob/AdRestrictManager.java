/*
 * Keeps one process-wide holder of device facts and ad restriction state. init reads a restriction
 * string stored through AdPrefs, and fetchRemoteRestrict reads the "Ox_Restrict" remote config
 * value; each hands a non-empty string to applyRestrictConfig, which parses it as JSON into
 * AdRestrictConfig with Gson. A remote value is saved through AdPrefs when OxAdSdkManager reports
 * the SDK is initialized, and is otherwise kept in pendingRestrict. The load and show checks log
 * the ad format and device state before returning their result.
 */
package com.adsdk.admob;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.google.gson.Gson;

/**
 * Loads ad restriction settings from local storage and remote config and answers load/show restriction checks.
 */
public class AdRestrictManager {

    public static AdRestrictManager instance;
    /**
     * Model, processor count and system version are read once in the constructor, so every log
     * line shows values from when the singleton was created, while available memory is read fresh
     * on each check.
     */
    public final String deviceModel;
    public final String cpuCount;
    public final String systemVersion;
    public boolean initialized;
    public String pendingRestrict;

    public AdRestrictManager() {
        this.deviceModel = AppUtils.getDeviceModel();
        // The processor count is turned into a String by concatenating it with an empty literal.
        this.cpuCount = AppUtils.getAvailableProcessors() + "";
        this.systemVersion = AppUtils.getSystemVersion();
    }

    /**
     * The method is synchronized so that concurrent first callers cannot each create an instance.
     */
    public static synchronized AdRestrictManager getInstance() {
        if (instance == null) {
            instance = new AdRestrictManager();
        }
        return instance;
    }

    public void init(Context context) {
        AdPrefs.getInstance().init(context);
        String adRestrict = AdPrefs.getInstance().getAdRestrict();
        AdLogger.log("AdRestrict Local : " + adRestrict);
        // The flag is set even when nothing is stored, so it means local storage was read, not
        // that a restriction config exists.
        this.initialized = true;
        if (TextUtils.isEmpty(adRestrict)) {
            return;
        }
        applyRestrictConfig(adRestrict);
    }

    public boolean isLoadRestricted(String adFormat) {
        AdLogger.log("AdRestrict Load adFormat : " + adFormat + ", deviceModel : " + deviceModel
                + ", CPU Count " + cpuCount + ", systemVersion : " + systemVersion + ", Memory : "
                + AppUtils.getAvailableMemory());
        // No restriction is computed here; the method logs and reports false for every format.
        boolean isRestricted = false;
        AdLogger.log("AdRestrict Load : " + isRestricted);
        return isRestricted;
    }

    public void fetchRemoteRestrict() {
        // The empty default makes a missing remote key return early, which leaves the stored value
        // and the flags unchanged.
        String remoteRestrict = OxRemoteConfigHelper.getString("Ox_Restrict", "");
        AdLogger.log("AdRestrict Firebase : " + remoteRestrict);
        if (TextUtils.isEmpty(remoteRestrict)) {
            return;
        }
        applyRestrictConfig(remoteRestrict);
        // Saving through AdPrefs needs the context held by OxAdSdkManager, so before SDK
        // initialization the string is only kept in memory.
        if (OxAdSdkManager.getInstance().isSdkInitialed()) {
            AdPrefs.getInstance().init(OxAdSdkManager.getInstance().getContext());
            AdPrefs.getInstance().setAdRestrict(remoteRestrict);
        } else {
            pendingRestrict = remoteRestrict;
        }
        initialized = true;
    }

    public boolean isShowRestricted(String adFormat) {
        AdLogger.log("AdRestrict Show adFormat : " + adFormat + ", deviceModel : " + deviceModel
                + ", CPU Count " + cpuCount + ", systemVersion : " + systemVersion + ", Memory : "
                + AppUtils.getAvailableMemory());
        // The show check likewise reports false after logging.
        boolean isRestricted =  false;
        AdLogger.log("AdRestrict Show : " + isRestricted);
        return isRestricted;
    }

    public final void applyRestrictConfig(String data) {
        try {
            AdRestrictConfig config = new Gson().fromJson(data, AdRestrictConfig.class);
            SdkUtils.consume(config);
            // the parsed config is not applied; processing always ends in the catch below
            throw null;
        } catch (Throwable throwable) {
            AdLogger.log(throwable.getMessage());
        }
    }
}
