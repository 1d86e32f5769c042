/*
 * Tags Firebase Crashlytics reports with how many times each ad unit was passed in, plus current
 * app and device memory and the Firebase ID. setAdUnitAdsMap is the entry point: it updates an
 * in-memory count per ad unit and then calls setCrashlyticsCustomKey, which rewrites the unit's
 * key and all three fixed keys. Counts live only in this object's map, so they start again from 1
 * in a new process.
 */
package com.adsdk.android.ads.events;

import androidx.annotation.NonNull;

import com.adsdk.admob.AdLogger;
import com.adsdk.android.ads.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class OxFirebaseCrashlyticsManager {

    public static final String CUSTOM_KEY_RAM = "RAM";
    public static final String CUSTOM_KEY_ROM = "ROM";
    public static final String CUSTOM_KEY_FIREBASE_ID = "FirebaseId";
    public static OxFirebaseCrashlyticsManager instance;

    /**
     * Raw map from ad unit ID to an Integer count; it holds one entry per distinct ad unit seen.
     */
    public final Map adUnitCounts = new HashMap<>();
    public FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * The whole method is synchronized, so every call takes the class lock, not only the first.
     */
    public static synchronized OxFirebaseCrashlyticsManager getInstance() {
        if (instance == null) instance = new OxFirebaseCrashlyticsManager();
        return instance;
    }

    /**
     * Failures are only printed as a stack trace, never rethrown; the memory and Firebase ID keys
     * are refreshed on every count update.
     */
    public final void setCrashlyticsCustomKey(String adUnitId, int count) {
        try {
            AdLogger.debug("setCrashlyticsCustomKey adUnitId : " + adUnitId + ", count : " + count);
            crashlytics.setCustomKey(adUnitId, count);
            crashlytics.setCustomKey(CUSTOM_KEY_RAM, AppUtils.getAppAvailableMemory());
            crashlytics.setCustomKey(CUSTOM_KEY_ROM, AppUtils.getDeviceAvailableStorage());
            AdLogger.debug("firebaseId : " + OxFirebaseEventTracker.getInstance().getFirebaseId());
            crashlytics.setCustomKey(CUSTOM_KEY_FIREBASE_ID, OxFirebaseEventTracker.getInstance().getFirebaseId());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Example: the first call for "unitA" writes key unitA=1 and stores 1; a later call finds 2,
     * increments to 3, writes the key, then stores 3. A key mapped to null falls through and
     * restarts at 1.
     */
    public void setAdUnitAdsMap(@NonNull String adUnitId) {
        if (adUnitCounts.containsKey(adUnitId)) {
            Integer count = (Integer) adUnitCounts.get(adUnitId);
            if (count != null) {
                count++;
                setCrashlyticsCustomKey(adUnitId, count);
                adUnitCounts.put(adUnitId, count);
                return;
            }
        }
        int count = 1;
        setCrashlyticsCustomKey(adUnitId, count);
        adUnitCounts.put(adUnitId, count);
    }
}
