/*
 * Robolectric tests of several small components: the connectivity monitor, the threads behind the
 * handler provider, the Adjust token map, an ad event runnable together with the install day
 * counter, and the per-unit load counter written to Crashlytics. setUp calls StandInControl.reset
 * and builds a new activity before every test, and the tests read what was recorded through the
 * Firebase, Crashlytics and list callbacks.
 */
package com.adsdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prilaren.firebase.plugin.OxFirebasePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInControl;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    private Activity activity;

    @Before
    public void setUp() {
        StandInControl.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the system connectivity broadcast that the monitor listens for; the flag goes into
     * EXTRA_NO_CONNECTIVITY, so true means the network is lost.
     */
    private static Intent connectivity(boolean noConnectivity) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity);
    }

    @Test
    public void connectivityMonitorReportsOnlyChanges() {
        List<Boolean> heard = new ArrayList<>();
        ConnectivityMonitor monitor = new ConnectivityMonitor(activity.getApplicationContext());
        monitor.register(heard::add);
        // The monitor reports connected as the inverse of the flag and drops repeats:
        // false,false,true,true,false gives true (the first report), nothing, false, nothing,
        // true, which is the three values asserted below.
        for (boolean noConnectivity : new boolean[]{false, false, true, true, false}) {
            activity.sendBroadcast(connectivity(noConnectivity));
            // Broadcasts are delivered through the main looper, so idling after each send delivers
            // it before the next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true, false, true), heard);

        // After unregister a further loss broadcast adds nothing, so the list stays at three
        // entries.
        monitor.unregister();
        activity.sendBroadcast(connectivity(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, heard.size());
    }

    @Test
    public void handlerProviderRunsOnMainAndBackgroundThreads() {
        // The main handler is on the main looper; the IO handler's looper differs from main and
        // also from the looper behind the package-visible controllerHandler.
        HandlerProvider provider = HandlerProvider.getInstance();
        assertSame(Looper.getMainLooper(), provider.getMainHandler().getLooper());
        assertNotSame(Looper.getMainLooper(), provider.getIoHandler().getLooper());
        assertNotSame(provider.getIoHandler().getLooper(), provider.controllerHandler.getLooper());
    }

    @Test
    public void adjustTokensMapEveryEventName() {
        // Only two tokens are set, yet the map holds 11 entries; a name that was not given, such
        // as the Top20 one, answers null.
        Map<String, String> tokens = new OxAdjustTokens.Builder()
                .tokenOfTop10("t10")
                .tokenOfAdImpressionRevenue("imp")
                .build()
                .getAdjustTokenMap();
        assertEquals(11, tokens.size());
        assertEquals("t10", tokens.get("AdLTV_OneDay_Top10Percent"));
        assertEquals("imp", tokens.get("Ad_Impression_Revenue"));
        assertNull(tokens.get("AdLTV_OneDay_Top20Percent"));
    }

    @Test
    public void eventRunnableLogsItsValuesAndLoadsAreCounted() {
        // Platform 0 with no listener; the install day count stays at -1 until an event is
        // tracked.
        OxAdSdkManager.getInstance().initialize(activity, 0, null);
        assertEquals(-1, InstallDays.getDays());
        // run() is called directly on this thread, so the Firebase event is logged at once under
        // the first argument's name, with the unit id, the error text and the latency 120 in its
        // values.
        new AdEventRunnable("adsdk_custom", "unit-e", "home", "timeout", "net", "wf", 3, 120L,
                "cr", 0.5, 1000L).run();
        OxFirebasePlugin.Tracked event = OxFirebasePlugin.getTrackedEvents().get(0);
        assertEquals("adsdk_custom", event.name);
        assertEquals("unit-e", event.values.getString("ad_unit_id"));
        assertEquals("timeout", event.values.getString("error"));
        assertEquals(120L, event.values.getLong("latency"));
        // the first tracked event starts the install day count
        assertEquals(0, InstallDays.getDays());

        // Two loads of the same unit are counted under that unit id as a Crashlytics custom key,
        // stored as the string "2".
        AdLoadTracker.getInstance().trackLoad(
                new com.applovin.mediation.ads.MaxInterstitialAd("unit-e", activity), false);
        AdLoadTracker.getInstance().trackLoad(
                new com.applovin.mediation.ads.MaxInterstitialAd("unit-e", activity), false);
        assertEquals("2", FirebaseCrashlytics.getCustomKeys().get("unit-e"));
    }
}
