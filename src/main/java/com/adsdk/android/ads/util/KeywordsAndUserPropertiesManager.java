/*
 * Keeps one shared set of audience values: channel, campaign, daily level and a deep-user flag.
 * They are stored as a single JSON string in a private preferences file and turned into a keyword
 * list. initialize reads the stored JSON once. The setters and refreshAttribution write the whole
 * object back only when a value actually changes. configApplovinKeywords is the entry point: it
 * refreshes attribution, rolls the daily level over on a new day, then appends keyword strings to
 * the remote-config list according to the allowed type bitmask. Two helpers also push the Adjust
 * id and the lifetime ad value as Firebase user properties.
 */
package com.adsdk.android.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdLogger;
import com.adsdk.admob.InstallDays;
import com.adsdk.admob.LtvTracker;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.events.OxAdjustEventTracker;
import com.adsdk.android.ads.events.OxFirebaseEventTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeywordsAndUserPropertiesManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public volatile static KeywordsAndUserPropertiesManager instance;

    /**
     * Set after the first load, so later initialize calls never overwrite in-memory values with
     * stored ones.
     */
    public boolean initialized;

    /**
     * These stay null until loaded or refreshed; refreshAttribution replaces null or empty values
     * with the literal unknown.
     */
    public String channel = null;
    public String campaign = null;
    public boolean deepUser = false;
    public int dailyLevel = 0;

    @NonNull
    public static KeywordsAndUserPropertiesManager getInstance() {
        if (instance == null) {
            synchronized (KeywordsAndUserPropertiesManager.class) {
                if (instance == null) {
                    instance = new KeywordsAndUserPropertiesManager();
                }
            }
        }

        return instance;
    }

    public void initialize(@NonNull Context context) {
        if (initialized) return;

        SharedPreferences preferences = context.getSharedPreferences("PrilaRen_keywords_and_user_properties", Context.MODE_PRIVATE);
        loadFromPreferences(preferences);

        initialized = true;
    }

    public final void loadFromPreferences(SharedPreferences preferences) {
        String keywordJson = preferences.getString("keywords_json", null);
        // With no stored JSON, every field keeps its default.
        if (TextUtils.isEmpty(keywordJson)) return;

        AdLogger.debug("Applovin Keywords Initialize:" + keywordJson);

        try {
            JSONObject rootObject = new JSONObject(keywordJson);
            // Each key is optional, so a partial object only overrides the fields it contains; a
            // value of the wrong type throws and leaves the later keys unread.
            if (rootObject.has("channel")) {
                channel = rootObject.getString("channel");
            }

            if (rootObject.has("campaign")) {
                campaign = rootObject.getString("campaign");
            }

            if (rootObject.has("daily_level")) {
                dailyLevel = rootObject.getInt("daily_level");
            }

            if (rootObject.has("deep_user")) {
                deepUser = rootObject.getBoolean("deep_user");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDepthUser(boolean value) {
        // Equal values return early to avoid a needless preferences write.
        if (deepUser == value) return;

        deepUser = value;
        saveToPreferences();
    }

    public void setDailyLevel(int level) {
        if (level == dailyLevel) return;

        dailyLevel = level;
        saveToPreferences();
    }

    public void checkPropAdId() {
        String adId = OxAdjustEventTracker.getInstance().getAdidByAttribution();
        // Nothing is set until attribution yields a non-empty id.
        if (TextUtils.isEmpty(adId)) return;

        OxFirebaseEventTracker.getInstance().setUserProperty("adjust_id", adId);
        AdLogger.debug("Setting Analytics User Property:adjust_id," + adId);
    }

    public void setPropLtAdValue(@NonNull String ltv) {
        OxFirebaseEventTracker.getInstance().setUserProperty("lt_ad_value", ltv);
        AdLogger.debug("Setting Analytics User Property:lt_ad_value," + ltv);
    }

    public final void saveToPreferences() {
        // Without an SDK context, the change stays in memory only and the old stored value is
        // loaded on the next start.
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null == context) return;

        try {
            JSONObject rootObject = new JSONObject();
            // All four fields are written every time; a null channel or campaign is simply left
            // out, because JSONObject.put with a null value removes the key.
            rootObject.put("channel", channel);
            rootObject.put("campaign", campaign);
            rootObject.put("daily_level", dailyLevel);
            rootObject.put("deep_user", deepUser);

            String keywordJsonstr = rootObject.toString();

            SharedPreferences preferences = context.getSharedPreferences("PrilaRen_keywords_and_user_properties", Context.MODE_PRIVATE);
            preferences.edit().putString("keywords_json", keywordJsonstr).apply();

            AdLogger.debug("Applovin Keywords Changing:" + keywordJsonstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final String DEFAULT_UAC_CAMPAIGN = "default_campaign";

    public final void refreshAttribution() {
        String network = null, campaignName = null;

        String uacCampaign = OxRemoteConfigHelper.getUacCampaign();
        // An empty or placeholder UAC campaign falls back to Adjust attribution; if the Adjust
        // network and campaign are both empty, network and campaignName stay null and become
        // unknown below.
        if (TextUtils.isEmpty(uacCampaign) || TextUtils.equals(uacCampaign, DEFAULT_UAC_CAMPAIGN)) {
            // 非UAC活动, 使用ADJUST攻因
            if (!(TextUtils.isEmpty(OxAdjustEventTracker.getInstance().getNetworkByAttribution())
                    && TextUtils.isEmpty(OxAdjustEventTracker.getInstance().getCampaignByAttribution()))) {
                network = OxAdjustEventTracker.getInstance().getNetworkByAttribution();
                campaignName = OxAdjustEventTracker.getInstance().getCampaignByAttribution();
            }
        } else {
            // UAC活动
            network = "google";
            // Example: a remote value of abc yields channel google and campaign abc.
            campaignName = uacCampaign;
        }

        // Compares the normalized values, so an unchanged attribution causes no write.
        if (TextUtils.equals(orUnknown(network), channel) && TextUtils.equals(orUnknown(campaignName), campaign)) {
            return;
        }

        channel = orUnknown(network);
        campaign = orUnknown(campaignName);

        saveToPreferences();
    }

    public List<String> configApplovinKeywords() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null == context) return null;

        // Keywords are built only when getMediationPlatform returns 0; otherwise null is returned,
        // just as for a missing context.
        if (0 != OxAdSdkManager.getInstance().getMediationPlatform(context)) return null;

        // Order matters: attribution and the daily rollover must be applied before buildKeywords
        // reads the fields.
        refreshAttribution();

        boolean dailyReset = checkNewDay(context);

        return buildKeywords(context, dailyReset);
    }

    /**
     * Replaces every character outside ASCII letters and digits with an underscore and keeps the
     * length, so my-camp 1 becomes my_camp_1; null and empty input come back unchanged.
     */
    public final String sanitize(String input) {
        if (TextUtils.isEmpty(input)) return input;

        char[] output = new char[input.length()];

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= 'a' && c <= 'z') {
                output[i] = c;
            } else if (c >= 'A' && c <= 'Z') {
                output[i] = c;
            } else if (c >= '0' && c <= '9') {
                output[i] = c;
            } else {
                output[i] = '_';
            }
        }

        return new String(output);
    }

    @Nullable
    public String getFormattedChannel() {
        return sanitize(channel);
    }

    @Nullable
    public String getFormattedCampaign() {
        return sanitize(campaign);
    }

    public final boolean checkNewDay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PrilaRen_keywords_and_user_properties", Context.MODE_PRIVATE);
        long lastLoadDay = preferences.getLong("last_load_timestamp", 0);
        // Whole days since the Unix epoch in UTC, so the day changes at UTC midnight rather than
        // local midnight.
        long currentDay = System.currentTimeMillis() / 1000 / 60 / 60 / 24;

        if (lastLoadDay == currentDay) return false;

        // A new day resets the level to 0 and saves it before the new day stamp is stored.
        setDailyLevel(0);

        preferences.edit().putLong("last_load_timestamp", currentDay).apply();

        return true;
    }

    public final List buildKeywords(Context context, boolean dailyReset) {
        // Entries are appended to the list returned by remote config, at most one per allowed
        // type.
        List keywords = OxRemoteConfigHelper.getKeywords();
        // keyword type flags: 4 daily level, 8 deep user, 32 new user, 16 ltv level
        if (isKeywordTypeAllowed(4)) {
            String level;
            switch (dailyLevel) {
                case 0: {
                    // On the first call of a day this reports 1, because checkNewDay has just
                    // reset dailyLevel to 0 and passed dailyReset as true.
                    level = dailyReset ? "1" : "0";
                    break;
                }
                case 1: {
                    level = "1";
                    break;
                }
                case 2: {
                    level = "2";
                    break;
                }
                default: {
                    level = "unknown";
                    break;
                }
            }
            String dailyLevelKeyword = "101:" + level;
            keywords.add(dailyLevelKeyword);
        }

        if (deepUser && isKeywordTypeAllowed(8)) {
            String deepUserKeyword = "102:1";
            keywords.add(deepUserKeyword);
        }

        if (isKeywordTypeAllowed(32) && isNewUser()) {
            String newUserKeyword = "103:1";
            keywords.add(newUserKeyword);
        }

        if (isKeywordTypeAllowed(16)) {
            double ltv = LtvTracker.getLtv();
            double medium = OxRemoteConfigHelper.getAdLtvMedium();
            double high = OxRemoteConfigHelper.getAdLtvHigh();

            // A misordered threshold pair adds no LTV keyword at all.
            if (medium >= high) {
                AdLogger.error("High ltv should be bigger than medium ltv");
            } else {
                String ltvLevelkeyword;
                // Example: with medium 0.5 and high 1.0, an ltv of 0.7 falls in the middle band
                // and gives 104:2, while exactly 1.0 gives 104:3.
                if (ltv < medium) {
                    ltvLevelkeyword = "104:1";
                } else if (ltv < high) {
                    ltvLevelkeyword = "104:2";
                } else {
                    ltvLevelkeyword = "104:3";
                }
                keywords.add(ltvLevelkeyword);
            }
        }

        AdLogger.debug("ApplovinKeywords:" + keywords);

        return keywords;
    }

    public final boolean isKeywordTypeAllowed(int keywordType) {
        int allowedKeywordsType = OxRemoteConfigHelper.getAllowedKeywordType();
        // Every bit of keywordType must be set in the mask; with an allowed mask of 12, types 4
        // and 8 pass while 16 and 32 do not.
        return (keywordType & allowedKeywordsType) == keywordType;
    }

    public final String orUnknown(String input) {
        return TextUtils.isEmpty(input) ? "unknown" : input;
    }

    public final boolean isNewUser() {
        int installDays = InstallDays.getDays();
        // A negative day count is treated as unknown and never counts as a new user.
        if (installDays < 0) return false;

        int daysOfNewUser = OxRemoteConfigHelper.getDaysOfNewUser();

        // The bound is inclusive: with a limit of 7, install day 7 still counts as new.
        return installDays <= daysOfNewUser;
    }
}
