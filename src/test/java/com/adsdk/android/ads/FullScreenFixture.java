/*
 * Shared set-up of the full-screen ad tests: a fresh stand-in dashboard and a Robolectric host
 * activity, starting the SDK on a platform, idling the main looper (with or without waiting for
 * the parallel loaders' threads), the client callbacks heard in order, the helper activity
 * that a show starts, the placement of the tracked click, a MAX loader's results, another
 * component's task on the shared main handler and a network drop.
 */
package com.adsdk.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.adsdk.admob.AbstractAdHelper;
import com.adsdk.admob.HandlerProvider;
import com.adsdk.oxadjustplugin.OxAdjustPlugin;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandInControl;

public abstract class FullScreenFixture {

    protected Activity activity;
    /** Client callbacks heard, by name, in order. */
    protected final List<String> calls = new ArrayList<>();
    /** Hears a MAX loader's own results, as "loaded" or "failed" in calls. */
    protected final AbstractAdHelper.AdHelperListener loaderListener = new AbstractAdHelper.AdHelperListener() {
        @Override
        public void onAdLoaded(AbstractAdHelper ad) {
            calls.add("loaded");
        }

        @Override
        public void onAdLoadFailed(AbstractAdHelper ad, String error) {
            calls.add("failed");
        }
    };
    /** How often another component's task on the shared main handler has run. */
    protected int otherTaskRuns;

    @Before
    public void setUpFixture() {
        StandInControl.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void start(int platform) {
        boolean[] done = {false};
        OxAdSdkManager.getInstance().initialize(activity, platform, () -> done[0] = true);
        waitFor(() -> done[0]);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles until the given uptime; starting an activity moves the clock on by a frame. */
    protected static void idleUntil(long uptimeMillis) {
        idle(uptimeMillis - SystemClock.uptimeMillis());
    }

    /** Idles the main looper until the condition holds; loads may come from scheduler threads. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected void postOtherTask(long delayMillis) {
        HandlerProvider.getInstance().getMainHandler().postDelayed(() -> otherTaskRuns++, delayMillis);
    }

    protected void dropNetwork() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle(0);
    }

    protected int count(String call) {
        return Collections.frequency(calls, call);
    }

    /** The helper activity the show just started, brought up so that it can be told to finish. */
    protected ActivityController<FullScreenAdHelperActivity> helperStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenAdHelperActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FullScreenAdHelperActivity.class, intent).setup();
    }

    /** The placement carried by the one click event tracked so far. */
    protected static String clickPlacement() {
        List<OxAdjustPlugin.Tracked> clicks = OxAdjustPlugin.getTrackedEvents().stream()
                .filter(t -> t.name.equals("adsdk_ad_clicked")).collect(Collectors.toList());
        assertEquals(1, clicks.size());
        return clicks.get(0).values.getString("placement");
    }
}
