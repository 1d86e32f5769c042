/*
 * MREC through OxMrecAdHelper.createAd on MAX (platform 0) and AdMob (1) with the ad stand-ins:
 * the layers, then showing into a container with display and click, auto refresh and hiding; an
 * empty unit list; a failed refresh of the shown view and a reload.
 */
package com.adsdk.android.ads.mrec;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.oxadjustplugin.OxAdjustPlugin;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/**
 * Each test runs twice, once for each platform value returned by platforms.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OxMrecAdHelperTest {

    @Parameters(name = "platform {0}")
    public static List<Object[]> platforms() {
        return Arrays.asList(new Object[]{0}, new Object[]{1});
    }

    private final int platform;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    public OxMrecAdHelperTest(int platform) {
        this.platform = platform;
    }

    /**
     * Runs everything that is due on the main looper; the tests call it after each load, show or
     * click before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        StandInControl.reset();
        // nofill-unit is set to fail in every test, so it can act as a first layer that falls
        // through.
        StandInControl.setFills("nofill-unit", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The placeholder child lets the tests check that showAd leaves the container holding only
        // the ad's view.
        container.addView(new TextView(activity));
        activity.setContentView(container);
        // The SDK is initialised with the test's platform, and the idle lets that finish before
        // any createAd.
        OxAdSdkManager.getInstance().initialize(activity, platform, null);
        idle();
    }

    /**
     * Creates, attaches a listener that logs four event names, loads, and idles, so the load has
     * finished by the time it returns.
     */
    private OxMrecAdHelper load(String ids) {
        OxMrecAdHelper ad = OxMrecAdHelper.createAd(activity, ids);
        ad.setAdListener(new MrecAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed(String unit, String message) { events.add("failed"); }
            public void onAdDisplayed() { events.add("displayed"); }
            public void onAdClicked() { events.add("clicked"); }
        });
        ad.loadAd();
        idle();
        return ad;
    }

    @Test
    public void loadsThroughTheLayersThenShowsClicksAndHides() {
        OxMrecAdHelper ad = load("nofill-unit,good-unit");
        // Layers are requested one at a time in list order. nofill-unit fails and good-unit fills,
        // and only "loaded" is reported.
        assertEquals(Arrays.asList("nofill-unit", "good-unit"), StandInControl.loadRequests);
        assertEquals(Arrays.asList("loaded"), events);
        // No revenue is tracked at load time; revenue is tracked only once the ad is shown.
        assertTrue(OxAdjustPlugin.getTrackedAdRevenues().isEmpty());

        ad.showAd(container);
        idle();
        assertEquals(1, container.getChildCount());
        View view = container.getChildAt(0);
        assertEquals(Arrays.asList("loaded", "displayed"), events);
        // Showing tracks exactly one revenue entry, with ad_format set to "mrec".
        assertEquals(1, OxAdjustPlugin.getTrackedAdRevenues().size());
        assertEquals("mrec", OxAdjustPlugin.getTrackedAdRevenues().get(0).values.getString("ad_format"));
        view.performClick();
        idle();
        assertEquals(1, frequency(events, "clicked"));

        ad.stopAutoRefresh();
        // After stopAutoRefresh neither view keeps refreshing: an AdView must be paused, and a
        // MaxAdView must not be auto refreshing.
        assertFalse(view instanceof AdView ? !((AdView) view).isPaused() : ((MaxAdView) view).isAutoRefreshing());
        // hidAd hides the view with GONE and leaves it in the container.
        ad.hidAd();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void anEmptyUnitListFailsAtOnce() {
        load("");
        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void aFailedRefreshKeepsTheShownViewAndAReloadReleasesIt() {
        // Both units fill, so only good-unit is requested.
        OxMrecAdHelper ad = load("good-unit,good-2");
        ad.showAd(container);
        idle();
        View view = container.getChildAt(0);
        // Makes the next refresh of the shown view fail, whichever platform's view it is.
        if (view instanceof AdView) {
            ((AdView) view).failRefresh();
        } else {
            ((MaxAdView) view).failRefresh();
        }
        idle();
        // The failed refresh leaves the helper ready and starts no new request; only good-unit has
        // been asked for.
        assertTrue(ad.isReady());
        assertEquals(Arrays.asList("good-unit"), StandInControl.loadRequests);
        view.performClick();
        idle();
        assertEquals(1, frequency(events, "clicked"));

        // After a new loadAd, clicks on the previously shown view no longer reach the listener, so
        // the count stays at one.
        ad.loadAd();
        idle();
        view.performClick();
        idle();
        assertEquals(1, frequency(events, "clicked"));
    }
}
