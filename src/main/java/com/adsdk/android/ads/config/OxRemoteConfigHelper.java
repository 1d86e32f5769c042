/*
 * Reads SDK settings from RemoteConfigStore through static typed getters, each with a fixed key
 * and default. getEventLevel, isEventsBanned and isMemoryLimitReached combine these values with
 * debug state, manifest metadata or AppUtils.getAvailableMemory. saveGdprTool maps a style string
 * to a GDPRTool and stores it in GdprConsentHolder. The class holds no state of its own.
 */
package com.adsdk.android.ads.config;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdLogger;
import com.adsdk.admob.RemoteConfigStore;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.GdprConsentHolder;
import com.adsdk.android.ads.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OxRemoteConfigHelper {

    public static String getUacCampaign() {
        return getString("adsdk_uac_campaign", "default_campaign");
    }

    public static int getDaysOfNewUser() {
        return getInt("adsdk_days_of_new_user", 1);
    }

    public static double getAdLtvMedium() {
        return getDouble("adsdk_ltv_medium", 0.5);
    }

    public static double getAdLtvHigh() {
        return getDouble("adsdk_ltv_high", 2.0);
    }

    @IntRange
    public static int getAllowedKeywordType() {
        return getInt("adsdk_keyword_type", 0);
    }

    public static String getAddInterIds() {
        return getString("ad_add_inter_Ids", "");
    }

    public static String getAddRVIds() {
        return getString("ad_add_rv_Ids", "");
    }

    public static String getDisableInterIds() {
        return getString("ad_disable_inter_Ids", "");
    }

    public static String getDisableRVIds() {
        return getString("ad_disable_rv_Ids", "");
    }

    /**
     * Expects a JSON array of strings and skips empty entries. If parsing fails partway, the list
     * keeps the items read before the error, so the result is never null; for example ["a","","b"]
     * gives [a, b].
     */
    @NonNull
    public static List<String> getKeywords() {
        List<String> keywords = new ArrayList<>();
        String keywordStr = getString("adsdk_keywords", null);
        if (TextUtils.isEmpty(keywordStr)) {
            return keywords;
        }
        try {
            JSONArray jsonArray = new JSONArray(keywordStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                String keyword = jsonArray.getString(i);
                if (!TextUtils.isEmpty(keyword)) {
                    keywords.add(keyword);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keywords;
    }

    @Nullable
    public static String getString(@NonNull String key, String defaultValue) {
        return RemoteConfigStore.getInstance().getString(key, defaultValue);
    }

    /**
     * Makes the same store call as getString, with the default passed through unchanged.
     */
    @Nullable
    public static String getRemoteString(@NonNull String key, @Nullable String defaultValue) {
        return RemoteConfigStore.getInstance().getString(key, defaultValue);
    }

    public static int getInt(@NonNull String key, int defaultValue) {
        return RemoteConfigStore.getInstance().getInt(key, defaultValue);
    }

    public static double getDouble(@NonNull String key, double defaultValue) {
        return RemoteConfigStore.getInstance().getDouble(key, defaultValue);
    }

    public static boolean getBool(@NonNull String key, boolean defaultValue) {
        return RemoteConfigStore.getInstance().getBoolean(key, defaultValue);
    }

    private static final String META_OX_SDK_EVENT_LEVEL = "ox.sdk.event.level";

    /**
     * Debug mode forces 2. Otherwise a manifest value for ox.sdk.event.level of 0 to 3 wins, and
     * any other value or a failed read falls back to remote adsdk_log_level, defaulting to 0.
     */
    public static int getEventLevel() {
        if (OxAdSdkManager.getInstance().isDebugEnabled()) {
            return 2;
        }
        try {
            int level = AppUtils.getIntMeta(OxAdSdkManager.getInstance().getContext(), META_OX_SDK_EVENT_LEVEL);
            AdLogger.log(META_OX_SDK_EVENT_LEVEL + " : " + level);
            // A value outside 0 to 3, such as 5, is logged but ignored, and the remote setting
            // decides.
            if (level == 0 || level == 1 || level == 2 || level == 3) {
                AdLogger.log("return : " + level);
                return level;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return getInt("adsdk_log_level", 0);
    }

    public static int getParallelTasks() {
        return getInt("config_prilaren_parallel", 1);
    }

    public static int getDepthUserLevel() {
        return getInt("DepthUserLevel", 400);
    }

    private static int getEventsBannedAdFormats() {
        return getInt("adsdk_events_banned_ad_formats", 0);
    }

    /**
     * Treats the remote value as a bit set. With 6 banned, type 2 gives 6 & 2 = 2 and is banned,
     * while type 1 gives 0 and is not. A zero or negative value bans nothing, and a type of 0
     * counts as banned whenever the value is positive.
     */
    public static boolean isEventsBanned(int formatBit) {
        int bannedFormats = getEventsBannedAdFormats();
        if (bannedFormats <= 0) {
            return false;
        }
        return (bannedFormats & formatBit) == formatBit;
    }

    /**
     * Matching is exact and case-sensitive; any other value, including an empty one, stores null.
     */
    public static void saveGdprTool() {
        String style = getRemoteString("adsdk_gdpr_style", "");
        GDPRTool tool = null;
        if ("Max".equals(style)) {
            tool = GDPRTool.MAX;
        } else if ("UMP".equals(style)) {
            tool = GDPRTool.GOOGLE_UMP;
        }
        AdLogger.log("Save gdpr tool:" + (tool == null ? "null" : tool.name()));
        GdprConsentHolder.INSTANCE.setGdprTool(tool);
    }

    /**
     * A negative limit, which is the default when the key is unset, turns the check off.
     * Otherwise, with a limit of 300 and 250 available the result is true, and equal values do not
     * count as reached.
     */
    public static boolean isMemoryLimitReached(String adType) {
        int memoryLimit = getMemoryLimit(adType);
        if (memoryLimit < 0) {
            return false;
        }
        return AppUtils.getAvailableMemory() < memoryLimit;
    }

    private static int getMemoryLimit(String adType) {
        final String key;
        switch (adType) {
            case "interstitial":
                key = "adsdk_memory_limit_inter";
                break;
            case "rewarded":
                key = "adsdk_memory_limit_rewarded";
                break;
            case "banner":
                key = "adsdk_memory_limit_banner";
                break;
            case "mrec":
                key = "adsdk_memory_limit_mrec";
                break;
            default:
                // Unknown ad types read this fixed key, so they are limited only if that key holds
                // a non-negative value.
                key = "meaningless_place_holder";
        }
        return getInt(key, -1);
    }

}
