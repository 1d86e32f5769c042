/*
 * Stand-in for the optional Adjust integration module, com.adsdk.oxadjustplugin.OxAdjustPlugin
 * (not served here). It keeps and logs every event and ad-revenue report it is handed, with a copy
 * of its Bundle. Attribution is empty ("") until standin.StandInControl.attribution holds values:
 * then network and campaign come from its "network" and "campaign" entries, and the adid from its
 * "adid" entry, else from an id made once (UUID) and kept for the process.
 * Stand-in hooks: getTrackedEvents(), getTrackedAdRevenues(), reset().
 */
package com.adsdk.oxadjustplugin;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandInControl;

public final class OxAdjustPlugin {

    public static final OxAdjustPlugin INSTANCE = new OxAdjustPlugin();

    private static final String TAG = "OxAdjustPlugin";
    private static final String ADID = UUID.randomUUID().toString();
    private static final List<Tracked> events = new ArrayList<>();
    private static final List<Tracked> adRevenues = new ArrayList<>();

    /** One call as handed in: the event name (or revenue provider) and a copy of its Bundle. */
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

    private OxAdjustPlugin() {
    }

    public void trackEvent(String eventName, Bundle extras) {
        Tracked tracked = new Tracked(eventName, extras);
        synchronized (events) {
            events.add(tracked);
        }
        Log.d(TAG, "trackEvent " + tracked);
    }

    public void trackAdRevenue(String provider, Bundle bundle) {
        Tracked tracked = new Tracked(provider, bundle);
        synchronized (adRevenues) {
            adRevenues.add(tracked);
        }
        Log.d(TAG, "trackAdRevenue " + tracked);
    }

    public String getAdidByAttribution() {
        if (StandInControl.attribution.isEmpty()) {
            return "";
        }
        String adid = StandInControl.attribution.get("adid");
        return adid != null ? adid : ADID;
    }

    public String getNetworkByAttribution() {
        return attribution("network");
    }

    public String getCampaignByAttribution() {
        return attribution("campaign");
    }

    private static String attribution(String key) {
        String value = StandInControl.attribution.get(key);
        return value == null ? "" : value;
    }

    /** Stand-in hook: the events tracked so far, in order. */
    public static List<Tracked> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Stand-in hook: the ad-revenue reports so far, in order (name is the provider). */
    public static List<Tracked> getTrackedAdRevenues() {
        synchronized (adRevenues) {
            return new ArrayList<>(adRevenues);
        }
    }

    /** Stand-in hook: forgets the records (the adid is kept). */
    public static void reset() {
        synchronized (events) {
            events.clear();
        }
        synchronized (adRevenues) {
            adRevenues.clear();
        }
    }
}
