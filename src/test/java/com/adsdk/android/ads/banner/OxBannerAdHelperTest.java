/*
 * Banner through OxBannerAdHelper.createAd on MAX (platform 0) and AdMob (1) with the ad
 * stand-ins: the layers, showing into a container with its callbacks, hiding, auto refresh,
 * destroy, the remote memory limit and the restriction reports; an empty unit list; a reload and
 * a failed refresh of the shown view.
 */
package com.adsdk.android.ads.banner;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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

@RunWith(ParameterizedRobolectricTestRunner.class)
public class OxBannerAdHelperTest {

    /**
     * Every test runs once on each platform: 0 for MAX and 1 for AdMob, passed in through the
     * constructor.
     */
    @Parameters(name = "platform {0}")
    public static List<Object[]> platforms() {
        return Arrays.asList(new Object[]{0}, new Object[]{1});
    }

    private final int platform;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private TextView placeholder;

    public OxBannerAdHelperTest(int platform) {
        this.platform = platform;
    }

    @Before
    public void setUp() {
        StandInControl.reset();
        // After the reset these two units answer with no fill, while other ids used here, such as
        // good-unit, load.
        StandInControl.setFills("nofill-unit", false);
        StandInControl.setFills("nofill-2", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        placeholder = new TextView(activity);
        // The placeholder lets the memory limit test see that showAd left the container's content
        // alone; a normal show replaces it, leaving one child.
        container.addView(placeholder);
        activity.setContentView(container);
        // The SDK is started on the test's platform, and the looper is idled before any ad is
        // created.
        OxAdSdkManager.getInstance().initialize(activity, platform, null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ids is a comma-separated list of unit ids that are tried in order as layers. The listener
     * records each callback as a string: failures with their unit id, and display failures by
     * their message.
     */
    private OxBannerAdHelper load(String ids) {
        OxBannerAdHelper ad = OxBannerAdHelper.createAd(activity, ids);
        ad.setAdListener(new BannerAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed(String unit, String message) { events.add("failed " + unit); }
            public void onAdDisplayed() { events.add("displayed"); }
            public void onAdDisplayFailed(String unit, String message) { events.add(message); }
            public void onAdClicked() { events.add("clicked"); }
        });
        ad.loadAd();
        idle();
        return ad;
    }

    /**
     * Makes whichever ad view type the platform put into the container report a failed auto
     * refresh.
     */
    private static void failRefresh(View view) {
        if (view instanceof AdView) {
            ((AdView) view).failRefresh();
        } else {
            ((MaxAdView) view).failRefresh();
        }
        idle();
    }

    /**
     * The AdMob view refreshes while it is not paused; the MAX view reports its auto refresh state
     * directly.
     */
    private static boolean refreshing(View view) {
        return view instanceof AdView ? !((AdView) view).isPaused() : ((MaxAdView) view).isAutoRefreshing();
    }

    @Test
    public void loadsTheNextLayerAfterANoFill() {
        // nofill-unit fails and good-unit is requested next; the client hears one load and no
        // failure for the skipped layer.
        OxBannerAdHelper ad = load("nofill-unit,good-unit");
        assertEquals(Arrays.asList("nofill-unit", "good-unit"), StandInControl.loadRequests);
        assertEquals(1, frequency(events, "loaded"));
        assertFalse(events.contains("failed nofill-unit"));
        assertTrue(ad.isReady());
    }

    @Test
    public void failsOnceAfterTheLastLayer() {
        // Both layers fail, and the client hears a single failure naming the last unit.
        OxBannerAdHelper ad = load("nofill-unit,nofill-2");
        assertEquals(Arrays.asList("nofill-unit", "nofill-2"), StandInControl.loadRequests);
        assertEquals(Arrays.asList("failed nofill-2"), events);
        assertFalse(ad.isReady());

        // An empty id list fails with one more failure event.
        load("");
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("failed"));
    }

    @Test
    public void aFailedRefreshKeepsTheShownViewAndAReloadReleasesIt() {
        // Only good-unit is requested, because it fills; a failed refresh of its shown view
        // neither drops readiness nor requests good-2.
        OxBannerAdHelper ad = load("good-unit,good-2");
        ad.showAd(container);
        idle();
        View view = container.getChildAt(0);
        failRefresh(view);
        assertTrue(ad.isReady());
        assertEquals(Arrays.asList("good-unit"), StandInControl.loadRequests);
        view.performClick();
        idle();
        assertEquals(1, frequency(events, "clicked"));

        // Reloading releases the shown view, so a click on it afterwards adds no clicked event.
        ad.loadAd();
        idle();
        view.performClick();
        idle();
        assertEquals(1, frequency(events, "clicked"));
    }

    @Test
    public void showsAloneInTheContainerThenHides() {
        OxBannerAdHelper ad = load("good-unit");
        assertEquals(Arrays.asList("loaded"), events);
        // No revenue is tracked on load; the single revenue event, with format "banner", comes
        // when the ad is shown.
        assertTrue(OxAdjustPlugin.getTrackedAdRevenues().isEmpty());
        ad.showAd(container);
        idle();
        assertEquals(1, container.getChildCount());
        View view = container.getChildAt(0);
        assertTrue(view instanceof AdView || view instanceof MaxAdView);
        assertEquals(Arrays.asList("loaded", "displayed"), events);
        assertEquals(1, OxAdjustPlugin.getTrackedAdRevenues().size());
        assertEquals("banner", OxAdjustPlugin.getTrackedAdRevenues().get(0).values.getString("ad_format"));
        view.performClick();
        idle();
        assertEquals(1, frequency(events, "clicked"));
        ad.stopAutoRefresh();
        assertFalse(refreshing(view));
        ad.startAutoRefresh();
        assertTrue(refreshing(view));
        // hidAd hides the ad by setting its view to GONE.
        ad.hidAd();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void destroyLeavesTheListenerSilent() {
        OxBannerAdHelper ad = load("good-unit");
        ad.showAd(container);
        idle();
        View view = container.getChildAt(0);
        events.clear();
        // After destroyAd, a click on the old view reaches no listener.
        ad.destroyAd();
        view.performClick();
        idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void memoryLimitHidesTheLoadedAdAndKeepsItOutOfTheContainer() {
        // The memory limit is set far above the available memory: the ad still loads and reports
        // loaded, but showAd leaves the placeholder as the only child.
        StandInControl.remoteConfig.put("adsdk_memory_limit_banner", "1000000");
        OxBannerAdHelper ad = load("good-unit");
        assertEquals(1, frequency(events, "loaded"));
        ad.showAd(container);
        assertEquals(1, container.getChildCount());
        assertSame(placeholder, container.getChildAt(0));
    }

    @Test
    public void restrictionsReachTheListener() {
        OxBannerAdHelper ad = load("good-unit");
        events.clear();
        // Restrictions report through the ordinary callbacks: a load restriction as a load failure
        // for the unit, and a show restriction as a display failure with the message "Ad Show
        // Restrict".
        ad.callLoadRestrict();
        ad.callShowRestrict();
        assertEquals(Arrays.asList("failed good-unit", "Ad Show Restrict"), events);
    }
}
