/*
 * Stand-in for the optional Discovery revenue integration module,
 * com.adsdk.oxdiscoveryplugin.OxDiscoveryPlugin (not served here). It keeps and logs every ad
 * impression revenue report it is handed, MAX form and AdMob form alike.
 * Stand-in hooks: getMaxRevenues(), getAdmobRevenues(), reset().
 */
package com.adsdk.oxdiscoveryplugin;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class OxDiscoveryPlugin {

    public static final OxDiscoveryPlugin INSTANCE = new OxDiscoveryPlugin();

    private static final String TAG = "OxDiscoveryPlugin";
    private static final List<MaxRevenue> maxRevenues = new ArrayList<>();
    private static final List<AdmobRevenue> admobRevenues = new ArrayList<>();

    /** One MAX-form revenue report as handed in (the Android context is not kept). */
    public static final class MaxRevenue {
        public final String adId;
        public final double revenue;
        public final String networkName;
        public final String context;
        public final String group;
        public final String placement;
        public final String adImpression;
        public final String currency;
        public final String extra;
        public final int precision;

        MaxRevenue(String adId, double revenue, String networkName, String context, String group, String placement,
                   String adImpression, String currency, String extra, int precision) {
            this.adId = adId;
            this.revenue = revenue;
            this.networkName = networkName;
            this.context = context;
            this.group = group;
            this.placement = placement;
            this.adImpression = adImpression;
            this.currency = currency;
            this.extra = extra;
            this.precision = precision;
        }

        @Override
        public String toString() {
            return "adId=" + adId + ", revenue=" + revenue + ", network=" + networkName + ", context=" + context
                    + ", group=" + group + ", placement=" + placement + ", adImpression=" + adImpression
                    + ", currency=" + currency + ", extra=" + extra + ", precision=" + precision;
        }
    }

    /** One AdMob-form revenue report as handed in (the Android context is not kept). */
    public static final class AdmobRevenue {
        public final String adId;
        public final String networkName;
        public final String context;
        public final String placement;
        public final long revenue;
        public final int precision;
        public final int currency;

        AdmobRevenue(String adId, String networkName, String context, String placement, long revenue, int precision, int currency) {
            this.adId = adId;
            this.networkName = networkName;
            this.context = context;
            this.placement = placement;
            this.revenue = revenue;
            this.precision = precision;
            this.currency = currency;
        }

        @Override
        public String toString() {
            return "adId=" + adId + ", network=" + networkName + ", context=" + context + ", placement=" + placement
                    + ", revenue=" + revenue + ", precision=" + precision + ", currency=" + currency;
        }
    }

    private OxDiscoveryPlugin() {
    }

    public void logMaxImpressionRevenue(Context androidContext, String adId, double revenue, String networkName, String context,
                                        String group, String placement, String adImpression, String currency, String extra,
                                        int precision) {
        MaxRevenue record = new MaxRevenue(adId, revenue, networkName, context, group, placement, adImpression, currency, extra, precision);
        synchronized (maxRevenues) {
            maxRevenues.add(record);
        }
        Log.d(TAG, "logMaxImpressionRevenue " + record);
    }

    public void logAdmobImpressionRevenue(Context androidContext, String adId, String networkName, String context,
                                          String placement, long revenue, int precision, int currency) {
        AdmobRevenue record = new AdmobRevenue(adId, networkName, context, placement, revenue, precision, currency);
        synchronized (admobRevenues) {
            admobRevenues.add(record);
        }
        Log.d(TAG, "logAdmobImpressionRevenue " + record);
    }

    /** Stand-in hook: the MAX-form revenue reports so far, in order. */
    public static List<MaxRevenue> getMaxRevenues() {
        synchronized (maxRevenues) {
            return new ArrayList<>(maxRevenues);
        }
    }

    /** Stand-in hook: the AdMob-form revenue reports so far, in order. */
    public static List<AdmobRevenue> getAdmobRevenues() {
        synchronized (admobRevenues) {
            return new ArrayList<>(admobRevenues);
        }
    }

    /** Stand-in hook: forgets the records. */
    public static void reset() {
        synchronized (maxRevenues) {
            maxRevenues.clear();
        }
        synchronized (admobRevenues) {
            admobRevenues.clear();
        }
    }
}
