/*
 * Process-wide holder for the game level and the ad restriction string, backed by the
 * "PrilaRen_common_key_values" preferences. init must run once with a Context before any setter has
 * an effect, because both setters return early while prefs is null. init restores the game
 * level and the stored restriction string.
 */
package com.adsdk.admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 关卡和广告属性
 * 1. 游戏关卡相关属性
 * 2. 屏蔽广告key
 */
public class AdPrefs {

    public boolean initialized;
    public SharedPreferences prefs;
    public int gameLevel = 0;
    public String adRestrict;

    public static AdPrefs getInstance() {
        // Double-checked locking on the volatile instance, so only one AdPrefs is created even
        // when several threads call this at once.
        if (instance == null) {
            synchronized (AdPrefs.class) {
                if (instance == null) {
                    instance = new AdPrefs();
                }
            }
        }
        return instance;
    }

    public String getAdRestrict() {
        return adRestrict;
    }

    public void setGameLevel(int gameLevel) {
        // An unchanged level is not written again, and a level set before init is dropped
        // entirely.
        if (this.gameLevel != gameLevel && prefs != null) {
            this.gameLevel = gameLevel;
            prefs.edit().putInt("game_level", gameLevel).apply();
        }
    }

    public void init(Context context) {
        // Later calls are ignored, so the first Context passed decides which preferences are used.
        if (initialized) {
            return;
        }
        prefs = context.getSharedPreferences("PrilaRen_common_key_values", Context.MODE_PRIVATE);
        loadGameLevel();
        adRestrict = prefs.getString("ad_restrict", null);
        initialized = true;
    }

    public static volatile AdPrefs instance;

    public void setAdRestrict(String adRestrict) {
        // Empty values, repeated values and calls made before init are ignored.
        if (TextUtils.isEmpty(adRestrict) || adRestrict.equals(this.adRestrict) || prefs == null) {
            return;
        }
        this.adRestrict = adRestrict;
        prefs.edit().putString("ad_restrict", adRestrict).apply();
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public final void loadGameLevel() {
        // Requires prefs to be set; init assigns it just before calling this.
        gameLevel = prefs.getInt("game_level", 0);
    }


}
