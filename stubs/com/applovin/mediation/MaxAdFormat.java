/*
 * Stand-in for AppLovin MAX's MaxAdFormat: the ad formats with their label and size in dp, and
 * the adaptive banner size for the width of the activity's screen. Size stands in for the SDK's
 * size type (the callers only read its height and its text).
 */
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", -1, -1);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", -1, -1);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", -1, -1);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", -1, -1);

    private final String label;
    private final Size size;

    private MaxAdFormat(String label, int widthDp, int heightDp) {
        this.label = label;
        this.size = new Size(widthDp, heightDp);
    }

    public String getLabel() {
        return label;
    }

    public Size getSize() {
        return size;
    }

    /**
     * Full screen width in dp; a banner's height grows with the width (50 dp per 320 dp) between
     * 50 and 90 dp. Other formats keep their fixed size.
     */
    public Size getAdaptiveSize(Activity activity) {
        if (this != BANNER) {
            return size;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        int heightDp = Math.max(50, Math.min(90, Math.round(widthDp * 50f / 320f)));
        return new Size(widthDp, heightDp);
    }

    @Override
    public String toString() {
        return "MaxAdFormat{label=" + label + "}";
    }

    /** A width and height in dp; -1 for full-screen formats. */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
