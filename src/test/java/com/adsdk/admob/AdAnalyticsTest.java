/*
 * Analytics through the format helpers on the MAX and AdMob stand-ins: the tracked events at the
 * Firebase stand-in, the app's AdEventCallback, revenue to the lifetime value, Adjust, Discovery
 * and the Firebase ad impression, the remote gates, the TA switch and LtvTracker's display step.
 */
package com.adsdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.interstitial.AdmobInterstitialAdHelper;
import com.adsdk.android.ads.interstitial.MaxInterstitialAdHelper;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.oxadjustplugin.OxAdjustPlugin;
import com.adsdk.oxdiscoveryplugin.OxDiscoveryPlugin;
import com.adsdk.oxtaplugin.OxTAPlugin;
import com.google.android.gms.ads.AdValue;
import com.prilaren.firebase.plugin.OxFirebasePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInControl;

/**
 * Robolectric supplies Activity, Bundle and Looper on the JVM. OxAdSdkManager is one shared
 * instance for every test, so setUp resets each switch a test may flip; enableDebug(true) in one
 * test would otherwise carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAnalyticsTest {

    private Activity activity;
    /**
     * Each entry is the callback kind plus one key argument, so assertions can check which
     * callback fired and with which placement, unit or format.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Registered with the manager in setUp; each method appends one string to heard and does
     * nothing else.
     */
    private final AdEventCallback callback = new AdEventCallback() {
        @Override
        public void onRequest(String adFormat, String adUnitId, String placementId, String networkName, long timestamp) {
            heard.add("request " + adUnitId);
        }

        @Override
        public void onImpression(String adFormat, String adUnitId, long revenue, String precisionType, String networkName,
                                 String creativeId, int availableLayers, long timeSinceCache, String cacheSource,
                                 double originalRevenue) {
            // The revenue here is a long, so only the prefix "impression " plus the unit is
            // asserted, never the number.
            heard.add("impression " + adUnitId + " " + revenue);
        }

        @Override
        public void onShow(String adFormat, String adUnitId, String placementId, String networkName, String creativeId,
                           int availableLayers, long timeSinceCache, String cacheSource, double revenue) {
            heard.add("show " + placementId);
        }

        @Override
        public void onRevenue(String adFormat, String adUnitId, String placementId, String networkName, String creativeId,
                              int availableLayers, long timeSinceCache, String cacheSource, double revenue, long duration) {
            // The revenue is a double, so 0.25 prints as "0.25", giving "revenue level_end 0.25".
            heard.add("revenue " + placementId + " " + revenue);
        }

        @Override
        public void onError(String adFormat, String adUnitId, String placementId, String networkName, String creativeId,
                            int availableLayers, String cacheSource, double revenue) {
            heard.add("error " + adUnitId);
        }

        @Override
        public void onClick(String adFormat, String adUnitId, String networkName, String creativeId, String placementId,
                            String cacheSource, int availableLayers, String timeSinceCache, long revenue) {
            // Keyed by format rather than unit, so three clicks on three formats still leave three
            // distinct entries.
            heard.add("click " + adFormat);
        }
    };

    @Before
    public void setUp() {
        // The assertions read recorded lists from index 0, so each test relies on starting from a
        // reset StandInControl.
        StandInControl.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OxAdSdkManager manager = OxAdSdkManager.getInstance();
        // Debug off, TA off and Firebase ad impressions on are the baseline every test starts
        // from.
        manager.enableDebug(false);
        manager.setIsLogTaEvent(false);
        manager.setIsLogFirebaseAdImpressionEvent(true);
        manager.setAdEventCallback(callback);
    }

    /**
     * Moves the main looper's clock forward one second and runs every task due by then, so posts
     * delayed by up to a second also run.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the values of the last tracked event with that name, because the loop does not stop
     * at the first match. It returns null when no such event was sent, which is how the level
     * tests assert that an event was silenced.
     */
    private static Bundle event(String name) {
        Bundle found = null;
        for (OxFirebasePlugin.Tracked tracked : OxFirebasePlugin.getTrackedEvents()) {
            if (tracked.name.equals(name)) found = tracked.values;
        }
        return found;
    }

    /** Loads, shows, clicks and closes one interstitial on the platform; returns the helper. */
    private OxInterstitialAdHelper runInterstitial(int platform, String unit) throws InterruptedException {
        // Level 3 lets every lifecycle event through. At the default level 0 only clicks and
        // revenue are sent, and assertLifecycle also checks request, loaded, show, displayed and
        // closed.
        StandInControl.remoteConfig.put("adsdk_log_level", "3");
        // This 0.25 is the revenue every revenue assertion expects, including 250_000 micros on
        // AdMob.
        StandInControl.setRevenue(unit, 0.25);
        // Platform 0 yields the MAX helper and 1 the AdMob helper, which is what the instanceof
        // branches below depend on.
        OxAdSdkManager.getInstance().initialize(activity, platform, null);
        idle();
        OxInterstitialAdHelper helper = OxInterstitialAdHelper.createAd(activity, unit);
        helper.loadAd("load_spot");
        // MAX loads through a background scheduler.
        for (int i = 0; i < 100 && !helper.isReady(); i++) {
            Thread.sleep(50);
            idle();
        }
        helper.showAd("level_end");
        // The AdMob ad is clicked right after showAd; the MAX ad is clicked only after a looper
        // pass, through its currentAd.
        if (helper instanceof AdmobInterstitialAdHelper) {
            ((AdmobInterstitialAdHelper) helper).interstitialAd.performClick();
        }
        idle();
        if (helper instanceof MaxInterstitialAdHelper) {
            ((MaxInterstitialAdHelper) helper).currentAd.interstitialAd.performClick();
        }
        // Runs the tasks posted by the click before the caller asserts.
        idle();
        return helper;
    }

    private void assertLifecycle(String unit) {
        // Placement differs by stage: the load events carry "load_spot" from loadAd, while show,
        // displayed and closed carry "level_end" from showAd.
        Bundle loaded = event("adsdk_ad_loaded");
        assertNotNull(event("adsdk_ad_request"));
        assertEquals("interstitial", loaded.getString("ad_format"));
        assertEquals(unit, loaded.getString("ad_unit_id"));
        assertEquals("load_spot", loaded.getString("placement"));
        assertEquals("level_end", event("adsdk_ad_show").getString("placement"));
        assertEquals("level_end", event("adsdk_ad_displayed").getString("placement"));
        assertEquals(unit, event("adsdk_ad_clicked").getString("ad_unit_id"));
        assertEquals("level_end", event("adsdk_ad_closed").getString("placement"));
        assertEquals(0.25, event("adsdk_ad_revenue").getDouble("revenue"), 1e-9);
        assertTrue(heard.toString(), heard.contains("show level_end"));
        assertTrue(heard.toString(), heard.contains("revenue level_end 0.25"));
        assertTrue(heard.toString(), heard.contains("click interstitial"));
        assertTrue(heard.toString(), heard.stream().anyMatch(s -> s.startsWith("request ")));
        assertTrue(heard.toString(), heard.stream().anyMatch(s -> s.startsWith("impression " + unit)));
        // Revenue: lifetime value, Adjust ad revenue and the Firebase ad impression.
        assertEquals(0.25, OxAdSdkManager.getInstance().getLtAdValue(), 1e-6);
        assertEquals(0.25, OxAdjustPlugin.getTrackedAdRevenues().get(0).values.getDouble("revenue"), 1e-9);
        Bundle impression = OxFirebasePlugin.getAdImpressions().get(0);
        assertEquals(unit, impression.getString("ad_unit_name"));
        assertEquals(0.25, impression.getDouble("value"), 1e-9);
        // The user property is the lifetime value cut to one decimal by LtvTracker.formatLtv, so
        // 0.25 becomes "0.2", not "0.3".
        assertEquals("0.2", OxFirebasePlugin.getUserProperties().get("lt_ad_value"));
    }

    @Test
    public void maxInterstitialIsTrackedFromLoadToClose() throws InterruptedException {
        runInterstitial(0, "max-inter");
        assertLifecycle("max-inter");
        // The Adjust revenue source name is the only Adjust field that differs between the two
        // platforms.
        assertEquals("applovin_max_sdk", OxAdjustPlugin.getTrackedAdRevenues().get(0).name);
        OxDiscoveryPlugin.MaxRevenue discovery = OxDiscoveryPlugin.getMaxRevenues().get(0);
        assertEquals("max-inter", discovery.adId);
        assertEquals("level_end", discovery.placement);
        assertEquals(0.25, discovery.revenue, 1e-9);
    }

    @Test
    public void admobInterstitialIsTrackedFromLoadToClose() throws InterruptedException {
        runInterstitial(1, "admob-inter");
        assertLifecycle("admob-inter");
        assertEquals("admob_sdk", OxAdjustPlugin.getTrackedAdRevenues().get(0).name);
        OxDiscoveryPlugin.AdmobRevenue discovery = OxDiscoveryPlugin.getAdmobRevenues().get(0);
        // Discovery gets AdMob revenue in micros: 0.25 × 1,000,000 = 250_000.
        assertEquals(250_000L, discovery.revenue);
        assertEquals(AdValue.PrecisionType.PRECISE, discovery.precision);
        assertEquals(840, discovery.currency);
    }

    @Test
    public void adImpressionOnlyWhileItsFlagIsOn() {
        OxAdSdkManager.getInstance().initialize(activity, 1, null);
        OxAdSdkManager.getInstance().setIsLogFirebaseAdImpressionEvent(false);
        AdAnalytics.trackPaidEvent("u", "banner", "net", new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 3_000_000), "p");

        assertTrue(OxFirebasePlugin.getAdImpressions().isEmpty());
        assertEquals(1, OxAdjustPlugin.getTrackedAdRevenues().size());
        assertEquals(3.0, OxAdSdkManager.getInstance().getLtAdValue(), 1e-6);
        assertEquals(1, OxDiscoveryPlugin.getAdmobRevenues().size());
    }

    @Test
    public void bannedFormatSendsNoEvents() {
        OxAdSdkManager.getInstance().initialize(activity, 1, null);
        // 5 = interstitial (1) and banner (4).
        StandInControl.remoteConfig.put("adsdk_events_banned_ad_formats", "5");
        AdAnalytics.trackAdClicked("interstitial", "i", "p", null, "net", null, 1, "c", 0.1);
        AdAnalytics.trackAdClicked("banner", "b", "p", null, "net", null, 1, "c", 0.1);
        AdAnalytics.trackAdClicked("rewarded", "r", "p", null, "net", null, 1, "c", 0.1);

        assertEquals("r", event("adsdk_ad_clicked").getString("ad_unit_id"));
        assertEquals(1, OxFirebasePlugin.getTrackedEvents().stream().filter(t -> t.name.equals("adsdk_ad_clicked")).count());
        // The app still hears every click.
        assertEquals(3, heard.size());
    }

    @Test
    public void eventLevelSilencesTheEventsAboveIt() {
        OxAdSdkManager.getInstance().initialize(activity, 1, null);
        // Level 0 by default: clicks and revenue only.
        AdAnalytics.trackAdLoaded("native", "n", "p", 5, null, "net", null, 1, 2, "c", 0.1);
        AdAnalytics.trackListenerSkipped("native", "n", "p", "Ad_Show", "listener is null");
        AdAnalytics.trackAdClicked("native", "n", "p", null, "net", null, 1, "c", 0.1);
        assertNull(event("adsdk_ad_loaded"));
        assertNotNull(event("adsdk_ad_clicked"));
        // The counters are read by index, so the count checks whether the silenced load was
        // counted at all.
        assertEquals(0, AdAnalytics.getEventFrequency(2));
        assertEquals(1, OxAdSdkManager.getInstance().getFrequencyOfEvent(8));

        // Debug forces level 2: loads are sent, callbacks not delivered (level 3) are not.
        OxAdSdkManager.getInstance().enableDebug(true);
        AdAnalytics.trackAdLoaded("native", "n", "p", 5, null, "net", null, 1, 2, "c", 0.1);
        AdAnalytics.trackListenerSkipped("native", "n", "p", "Ad_Show", "listener is null");
        // The duration argument 5 passed to trackAdLoaded comes back in the event's values.
        assertEquals(5, event("adsdk_ad_loaded").getLong("duration"));
        assertNull(event("adsdk_ad_callback_not_delivered"));

        StandInControl.remoteConfig.put("adsdk_log_level", "3");
        OxAdSdkManager.getInstance().enableDebug(false);
        AdAnalytics.trackListenerSkipped("native", "n", "p", "Ad_Show", "listener is null");
        assertEquals("Ad_Show", event("adsdk_ad_callback_not_delivered").getString("callback"));
        // Only the skipped-listener call made at level 3 is counted; the two earlier calls were
        // silenced.
        assertEquals(1, AdAnalytics.getEventFrequency(11));
    }

    @Test
    public void taHearsEventsOnlyWhenSwitchedOn() {
        OxAdSdkManager.getInstance().initialize(activity, 1, null);
        StandInControl.attribution.put("adid", "adid-1");
        OxAdSdkManager.getInstance().trackEvent("first", null);
        assertTrue(OxTAPlugin.getTrackedEvents().isEmpty());

        OxAdSdkManager.getInstance().setIsLogTaEvent(true);
        OxAdSdkManager.getInstance().trackEvent("second", null);

        assertEquals(1, OxTAPlugin.getTrackedEvents().size());
        assertEquals("second", OxTAPlugin.getTrackedEvents().get(0).name);
        assertEquals("first", OxFirebasePlugin.getTrackedEvents().get(0).name);
        assertEquals("second", OxAdjustPlugin.getTrackedEvents().get(OxAdjustPlugin.getTrackedEvents().size() - 1).name);
        assertEquals("adid-1", OxFirebasePlugin.getUserProperties().get("adjust_id"));
    }

    @Test
    public void ltvUserPropertyMovesOnlyOnItsDisplayStep() {
        OxAdSdkManager.getInstance().initialize(activity, 1, null);
        assertEquals("3.4", LtvTracker.formatLtv(3.47));
        assertEquals("25", LtvTracker.formatLtv(25.9));

        LtvTracker.addLtv(1.95);
        assertEquals("1.9", OxFirebasePlugin.getUserProperties().get("lt_ad_value"));
        OxFirebasePlugin.reset();
        LtvTracker.addLtv(0.01);
        assertFalse(OxFirebasePlugin.getUserProperties().containsKey("lt_ad_value"));
        LtvTracker.addLtv(0.1);
        assertEquals("2.0", OxFirebasePlugin.getUserProperties().get("lt_ad_value"));
    }
}
