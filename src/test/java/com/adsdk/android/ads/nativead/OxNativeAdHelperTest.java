/*
 * Native ads through OxNativeAdHelper.createAd with a ViewBinder on MAX (platform 0) and AdMob (1)
 * with the ad stand-ins: the layers, the binder's layout filled and shown alone in a container,
 * clicks, hiding, destroy, a show before any load, and an empty unit list.
 */
package com.adsdk.android.ads.nativead;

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
import com.prilaren.core.R;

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
 * Each test runs twice, once for each platform value, 0 and 1.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OxNativeAdHelperTest {

    @Parameters(name = "platform {0}")
    public static List<Object[]> platforms() {
        return Arrays.asList(new Object[]{0}, new Object[]{1});
    }

    private final int platform;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private TextView placeholder;

    public OxNativeAdHelperTest(int platform) {
        this.platform = platform;
    }

    @Before
    public void setUp() {
        StandInControl.reset();
        // nofill-unit fails in every test, so it can act as a layer that falls through.
        StandInControl.setFills("nofill-unit", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        placeholder = new TextView(activity);
        // The placeholder is kept in a field so showBeforeLoad can check that it is still the
        // container's child.
        container.addView(placeholder);
        activity.setContentView(container);
        OxAdSdkManager.getInstance().initialize(activity, platform, null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OxNativeAdHelper create(String ids) {
        OxNativeAdHelper ad = OxNativeAdHelper.createAd(activity, ids);
        // The binder gives the layout to inflate and the view ids for the title, body, icon, media
        // and action.
        ad.setViewBinder(new ViewBinder.Builder(R.layout.prilaren_native_ad_view)
                .setTitleId(R.id.prilaren_native_title)
                .setBodyId(R.id.prilaren_native_body)
                .setIconId(R.id.prilaren_native_icon)
                .setMediaId(R.id.prilaren_native_media)
                .setActionId(R.id.prilaren_native_action)
                .build());
        ad.setAdListener(new NativeAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed(String unit, String message) { events.add("failed"); }
            public void onAdDisplayed() { events.add("displayed"); }
            public void onAdClicked() { events.add("clicked"); }
        });
        return ad;
    }

    /** The user's click: on the MAX loader's ad, or on the AdMob ad's title view. */
    private Runnable clicker(OxNativeAdHelper ad) {
        if (ad instanceof MaxNativeAdHelper) {
            return ((MaxNativeAdHelper) ad).adLoader::performClick;
        }
        // The AdMob click target is looked up in the container, so clicker must be called after
        // showAd has put the layout there.
        View title = container.findViewById(R.id.prilaren_native_title);
        return title::performClick;
    }

    @Test
    public void loadsThroughTheLayersAndFillsTheBinderLayout() {
        OxNativeAdHelper ad = create("nofill-unit,good-unit");
        ad.loadAd();
        idle();
        // nofill-unit is tried first and fails, then good-unit fills, and the listener hears one
        // "loaded".
        assertEquals(Arrays.asList("nofill-unit", "good-unit"), StandInControl.loadRequests);
        assertEquals(Arrays.asList("loaded"), events);

        ad.showAd(container);
        idle();
        // showAd replaces the placeholder, so the ad layout is the container's only child.
        assertEquals(1, container.getChildCount());
        TextView title = container.findViewById(R.id.prilaren_native_title);
        TextView body = container.findViewById(R.id.prilaren_native_body);
        // The title, body and action text each end with the id of the unit that filled.
        assertTrue(title.getText().toString().endsWith("good-unit"));
        assertTrue(body.getText().toString().endsWith("good-unit"));
        TextView action = container.findViewById(R.id.prilaren_native_action);
        assertTrue(action.getText().toString().endsWith("good-unit"));
        // Only the AdMob native ad reports its impression; MAX native has no display callback.
        assertEquals(platform, frequency(events, "displayed"));
        // The click target is captured before destroyAd so the same target can be clicked again
        // afterwards.
        Runnable click = clicker(ad);
        click.run();
        idle();
        assertEquals(1, frequency(events, "clicked"));
        ad.hidAd();
        // hidAd hides the ad layout with GONE.
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());

        events.clear();
        ad.destroyAd();
        // After destroyAd the helper is not ready, and clicking the old target produces no events.
        assertFalse(ad.isReady());
        click.run();
        idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void failsOnceAfterTheLastLayer() {
        StandInControl.setFills("nofill-2", false);
        OxNativeAdHelper ad = create("nofill-unit,nofill-2");
        ad.loadAd();
        idle();
        assertEquals(Arrays.asList("nofill-unit", "nofill-2"), StandInControl.loadRequests);
        assertEquals(Arrays.asList("failed"), events);
        // After both layers fail, one "failed" is reported and the helper is not ready.
        assertFalse(ad.isReady());

        // A second helper with an empty list fails on the same idle, adding a second "failed".
        create("").loadAd();
        idle();
        assertEquals(Arrays.asList("failed", "failed"), events);
    }

    @Test
    public void showBeforeLoadLeavesTheContainerAlone() {
        // The helper is created but never loaded.
        OxNativeAdHelper ad = create("good-unit");
        ad.showAd(container);
        idle();
        // The placeholder is still the container's first child and nothing was reported.
        assertSame(placeholder, container.getChildAt(0));
        assertTrue(events.isEmpty());
    }
}
