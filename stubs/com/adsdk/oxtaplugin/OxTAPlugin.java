/*
 * Stand-in for the optional TA analytics integration module, com.adsdk.oxtaplugin.OxTAPlugin (not
 * served here). It keeps and logs every event it is handed, with a copy of its Bundle.
 * Stand-in hooks: getTrackedEvents(), reset().
 */
package com.adsdk.oxtaplugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class OxTAPlugin {

    public static final OxTAPlugin INSTANCE = new OxTAPlugin();

    private static final String TAG = "OxTAPlugin";
    private static final List<Tracked> events = new ArrayList<>();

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

    private OxTAPlugin() {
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

    /** Stand-in hook: forgets the records. */
    public static void reset() {
        synchronized (events) {
            events.clear();
        }
    }
}
