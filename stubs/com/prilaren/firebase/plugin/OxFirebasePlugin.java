/*
 * Stand-in for the optional Firebase Analytics integration module,
 * com.prilaren.firebase.plugin.OxFirebasePlugin (not served here). It keeps and logs every event
 * and ad impression it is handed (with a copy of the Bundle) and every user property; the Firebase
 * app instance id it answers is made once (UUID) and kept for the process.
 * Stand-in hooks: getTrackedEvents(), getAdImpressions(), getUserProperties(), reset().
 */
package com.prilaren.firebase.plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class OxFirebasePlugin {

    public static final OxFirebasePlugin INSTANCE = new OxFirebasePlugin();

    private static final String TAG = "OxFirebasePlugin";
    private static final String FIREBASE_ID = UUID.randomUUID().toString().replace("-", "");
    private static final List<Tracked> events = new ArrayList<>();
    private static final List<Bundle> adImpressions = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();

    /** One event as handed in: its name and a copy of its Bundle. */
    public static final class Tracked {
        public final String name;
        public final Bundle values;

        Tracked(String name, Bundle values) {
            this.name = name;
            this.values = values == null ? null : new Bundle(values);
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private OxFirebasePlugin() {
    }

    public String getFirebaseId(Context context) {
        return FIREBASE_ID;
    }

    public void logFirebaseAdImp(Context context, Bundle bundle) {
        Bundle copy = bundle == null ? null : new Bundle(bundle);
        synchronized (adImpressions) {
            adImpressions.add(copy);
        }
        Log.d(TAG, "logFirebaseAdImp " + copy);
    }

    public void setUserProperty(Context context, String key, String value) {
        synchronized (userProperties) {
            userProperties.put(key, value);
        }
        Log.d(TAG, "setUserProperty " + key + " = " + value);
    }

    public void trackEvent(Context context, String eventName, Bundle extras) {
        Tracked tracked = new Tracked(eventName, extras);
        synchronized (events) {
            events.add(tracked);
        }
        Log.d(TAG, "trackEvent " + tracked);
    }

    /** Stand-in hook: the events tracked so far, in order. */
    public static List<Tracked> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Stand-in hook: copies of the ad impression Bundles logged so far, in order. */
    public static List<Bundle> getAdImpressions() {
        synchronized (adImpressions) {
            return new ArrayList<>(adImpressions);
        }
    }

    /** Stand-in hook: the user properties set so far (the last value of each key). */
    public static Map<String, String> getUserProperties() {
        synchronized (userProperties) {
            return new HashMap<>(userProperties);
        }
    }

    /** Stand-in hook: forgets the records (the Firebase id is kept). */
    public static void reset() {
        synchronized (events) {
            events.clear();
        }
        synchronized (adImpressions) {
            adImpressions.clear();
        }
        synchronized (userProperties) {
            userProperties.clear();
        }
    }
}
