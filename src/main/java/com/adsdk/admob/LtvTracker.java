/*
 * Keeps a running ad lifetime value in the "PrilaRen_ad_ltv" preferences. addLtv adds positive
 * amounts and pushes a new formatted value to the user properties only when the formatted text
 * changes.
 */
package com.adsdk.admob;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;

import java.util.Locale;

/**
 * 用于追踪 ltv（lifetime value）
 */
public abstract class LtvTracker {

    public static double getLtv() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            // -1 means there is no Context; 0 means a Context exists but nothing has been stored
            // yet.
            return -1;
        }

        return context.getSharedPreferences("PrilaRen_ad_ltv", Context.MODE_PRIVATE)
                .getFloat("pref_key_ad_ltv", 0);
    }

    public static void addLtv(double revenue) {
        // Zero and negative amounts are ignored, so the total never goes down.
        if (revenue <= 0) {
            return;
        }
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context
                .getSharedPreferences("PrilaRen_ad_ltv", Context.MODE_PRIVATE);
        double before =
                prefs.getFloat("pref_key_ad_ltv", 0);
        double after = before + revenue;

        // The total is stored as a float, so large totals lose precision.
        prefs.edit().putFloat("pref_key_ad_ltv", (float) after).apply();

        AdLogger.debug("LTV => " + after);
        final String stringLtvBefore = formatLtv(before);
        final String stringLtvAfter = formatLtv(after);
        // Crossing a display step triggers an update; for example, going from 1.95 to 2.05 turns
        // "1.9" into "2.0", while going from 2.01 to 2.05 changes nothing.
        if (!stringLtvBefore.equals(stringLtvAfter)) {
            KeywordsAndUserPropertiesManager.getInstance().setPropLtAdValue(stringLtvAfter);
        }
    }

    public static String formatLtv(final double ltv) {
        // Values below 20 are cut, not rounded, to one decimal: 3.47 gives (int)34.7 % 10 = 4, so
        // "3.4". From 20 on only the integer part is kept, so 25.9 gives "25".
        if (ltv < 20) {
            int decimals = ((int) (ltv * 10)) % 10;
            return String.format(Locale.getDefault(), "%d.%d", (int) ltv, decimals);
        } else {
            return String.valueOf((int) ltv);
        }
    }
}
