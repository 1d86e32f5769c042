/*
 * Interstitials on MAX and AdMob through createAd: load, show behind the helper activity, click
 * and close; the revenue-ordered MAX cache, disabled units and the parallel scheduler stopping at
 * the first success; which load results reach the listener; the AdMob retry; the display watchdog;
 * an empty unit list; a MAX loader's failure and APS timing; other tasks on the shared handler.
 */
package com.adsdk.android.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.adsdk.admob.AbstractAdHelper;
import com.adsdk.admob.MaxInterstitialAdLoader;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.FullScreenFixture;
import com.prilaren.amazon.adapter.OxApsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import standin.StandInControl;

/**
 * Every listener callback is logged as a short string in calls, so one list comparison checks both
 * which callbacks fired and in what order.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends FullScreenFixture {

    /**
     * Starts the SDK on the given platform and builds the helper from a comma-separated unit list.
     * A load failure is logged with its unit id, such as "failed ml2", so a test can tell which
     * layer reported it. With no unit the entry reads "failed null".
     */
    private OxInterstitialAdHelper create(int platform, String ids) {
        start(platform);
        OxInterstitialAdHelper helper = OxInterstitialAdHelper.createAd(activity, ids);
        helper.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String message) {
                calls.add("failed " + adUnitId);
            }

            @Override
            public void onAdDisplayed() {
                calls.add("displayed");
            }

            @Override
            public void onAdDisplayFailed(String adUnitId, String message) {
                calls.add("displayFailed");
            }

            @Override
            public void onAdClicked() {
                calls.add("clicked");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }
        });
        return helper;
    }

    /**
     * Maps a cache to its unit ids in list order, so the cache order can be compared with a plain
     * List.of.
     */
    private static List<String> units(List<? extends AbstractAdHelper> cache) {
        return cache.stream().map(AbstractAdHelper::getAdUnitId).collect(Collectors.toList());
    }

    /**
     * Shows at a placement other than the load's, checks the helper activity is finished by the
     * end, then clicks the shown ad; the click carries the show's placement.
     */
    private void showCloseAndClick(OxInterstitialAdHelper helper, Supplier<Runnable> shownAdClick) {
        helper.showAd("level1");
        // The supplier runs right after showAd, so the click target is read from the ad the helper
        // holds once the show has begun. The click itself runs only after the close.
        Runnable clickShownAd = shownAdClick.get();
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        // Eleven seconds of idle takes the show through display and close, and past the 10 000 ms
        // window checked in the watchdog test. The helper activity is therefore expected to be
        // finishing.
        idle(11_000);
        assertTrue(helperActivity.get().isFinishing());
        clickShownAd.run();
        idle(0);
        // The click is performed after the idle, so "clicked" comes after "closed", yet the
        // listener still hears it.
        assertEquals(List.of("loaded", "displayed", "closed", "clicked"), calls);
        assertEquals("level1", clickPlacement());
    }

    @Test
    public void maxCachesThreeUnitsByRevenueAndShowsTheHighest() {
        // With the parallel setting at 3, all three units are expected to load and land in the
        // cache together.
        StandInControl.remoteConfig.put("config_prilaren_parallel", "3");
        StandInControl.setRevenue("mi1", 0.001);
        StandInControl.setRevenue("mi2", 0.005);
        StandInControl.setRevenue("mi3", 0.003);
        MaxInterstitialAdHelper helper = (MaxInterstitialAdHelper) create(0, "mi1,mi2,mi3");
        helper.loadAd("p");
        waitFor(() -> helper.cacheAds.size() == 3);
        // The order is descending by revenue, not by list order: mi2 (0.005), then mi3 (0.003),
        // then mi1 (0.001).
        assertEquals(List.of("mi2", "mi3", "mi1"), units(helper.cacheAds));
        assertTrue(helper.isReady());

        showCloseAndClick(helper, () -> helper.currentAd.interstitialAd::performClick);
        // The ad that was shown is the highest-revenue entry, mi2.
        assertEquals("mi2", helper.currentAd.getAdUnitId());
        // createAd with the same activity and ids hands back the live helper until destroyAd.
        // After destroyAd a new helper is built.
        assertSame(helper, OxInterstitialAdHelper.createAd(activity, "mi1,mi2,mi3"));
        helper.destroyAd();
        assertNotSame(helper, OxInterstitialAdHelper.createAd(activity, "mi1,mi2,mi3"));
    }

    @Test
    public void admobLoadsShowsAndCloses() {
        AdmobInterstitialAdHelper helper = (AdmobInterstitialAdHelper) create(1, "ai1");
        helper.loadAd("p");
        waitFor(() -> count("loaded") == 1);
        showCloseAndClick(helper, () -> helper.interstitialAd::performClick);
        // Once AdMob's single ad has been shown and closed, the helper is not ready, because no
        // new load was made.
        assertFalse(helper.isReady());
    }

    @Test
    public void maxSkipsDisabledUnitsAndStopsAtTheFirstSuccess() {
        // md2 is listed as a disabled interstitial unit and md1 is set not to fill, so md3 is the
        // first unit that can succeed.
        StandInControl.remoteConfig.put("ad_disable_inter_Ids", "md2");
        StandInControl.setFills("md1", false);
        MaxInterstitialAdHelper helper = (MaxInterstitialAdHelper) create(0, "md1,md2,md3,md4");
        helper.loadAd("p");
        waitFor(() -> count("loaded") == 1);
        // An extra second of idle shows that no further requests follow the first success.
        idle(1_000);
        // md2 is skipped without a request, and md4 is never requested because md3 filled.
        assertEquals(List.of("md1", "md3"), StandInControl.loadRequests);
        assertEquals(List.of("md3"), units(helper.cacheAds));
        // md1's failure does not reach the listener, because a later layer succeeded.
        assertEquals(List.of("loaded"), calls);
    }

    @Test
    public void cacheKeepsHighestRevenueFirstAndTiesInArrivalOrder() {
        // Feeds loaders straight into the cache without loading anything, so the insertion order
        // is tested on its own.
        MaxInterstitialAdHelper helper = new MaxInterstitialAdHelper(activity, "c");
        String[] ids = {"a", "b", "c", "d", "e", "f"};
        // The expected result is e(6), b(5), a(3), d(3), c(1), f(0). a and d tie at 3 and keep the
        // order they were added.
        double[] revenues = {3, 5, 1, 3, 6, 0};
        for (int i = 0; i < ids.length; i++) {
            MaxInterstitialAdLoader loader = new MaxInterstitialAdLoader(ids[i], activity, null, i, new HashMap<>(), null, false, false);
            loader.loadedAd = new MaxAd(ids[i], MaxAdFormat.INTERSTITIAL, "n", "c", revenues[i], null, null);
            helper.addAdToCache(loader);
        }
        assertEquals(List.of("e", "b", "a", "d", "c", "f"), units(helper.cacheAds));
    }

    @Test
    public void onlyTheLastLayerReportsAFailureAndOnlyTheFirstResultIsHeard() {
        StandInControl.setFills("ml1", false);
        StandInControl.setFills("ml2", false);
        OxInterstitialAdHelper max = create(0, "ml1,ml2");
        max.loadAd("p");
        // Waits for the first callback, then 100 ms more, so a late second report would still be
        // caught.
        waitFor(() -> !calls.isEmpty());
        idle(100);
        // Only the last layer's failure, ml2, is reported; ml1's failure is not passed on.
        assertEquals(List.of("failed ml2"), calls);

        calls.clear();
        // al1 fails and al2 fills, so the AdMob helper reports loaded once.
        StandInControl.setFills("al1", false);
        AdmobInterstitialAdHelper admob = (AdmobInterstitialAdHelper) create(1, "al1,al2");
        admob.loadAd("p");
        waitFor(() -> count("loaded") == 1);
        // A late request and an impression for al2 are fed by hand into the internal listener
        // after "loaded" has been reported. calls stays as just "loaded".
        admob.mInternalAdListener.onRequest("al2", "3", "late", "p", 0);
        admob.mInternalAdListener.onImpression("al2", "p", 0, null, "n", null, 0, 0, null, 0);
        assertEquals(List.of("loaded"), calls);
    }

    @Test
    public void admobRetriesTheWholeListAfterTwoThenFourSeconds() {
        StandInControl.setFills("ar1", false);
        StandInControl.setFills("ar2", false);
        OxInterstitialAdHelper helper = create(1, "ar1,ar2");
        helper.loadAd("p");
        // The first pass asks for both units on the same idle, with no delay.
        idle(0);
        assertEquals(List.of("ar1", "ar2"), StandInControl.loadRequests);
        // Nothing more at 1 999 ms; at 2 000 ms the whole list is requested again.
        idle(1_999);
        assertEquals(2, StandInControl.loadRequests.size());
        idle(1);
        assertEquals(List.of("ar1", "ar2", "ar1", "ar2"), StandInControl.loadRequests);
        // The next pass waits a further 4 000 ms, bringing the total to three passes and six
        // requests.
        idle(3_999);
        assertEquals(4, StandInControl.loadRequests.size());
        idle(1);
        assertEquals(6, StandInControl.loadRequests.size());
        // Over all three passes the listener hears a single failure, for the last unit ar2.
        assertEquals(List.of("failed ar2"), calls);
    }

    @Test
    public void anEmptyUnitListFailsAtOnceAndALoadWithoutAListenerEndsItsPass() {
        for (int platform = 0; platform < 2; platform++) {
            calls.clear();
            OxInterstitialAdHelper empty = create(platform, "");
            empty.loadAd("p");
            idle(0);
            // An empty list fails on the same idle, with a null unit id.
            assertEquals(List.of("failed null"), calls);
            // Destroying the helper means createAd builds a new one on the next platform, rather
            // than handing back the live one.
            empty.destroyAd();
        }
        StandInControl.loadRequests.clear();
        // This helper has no listener.
        OxInterstitialAdHelper unheard = OxInterstitialAdHelper.createAd(activity, "an1");
        unheard.loadAd("p");
        idle(0);
        // The second loadAd issues a fresh request for an1. That shows the first pass ended even
        // though no listener was told its result.
        unheard.loadAd("p");
        idle(0);
        assertEquals(List.of("an1", "an1"), StandInControl.loadRequests);
    }

    @Test
    public void maxLoaderReportsAFailureOnceAndTimesAnApsLoadFromItsStart() {
        start(0);
        StandInControl.setFills("mf1", false);
        // Drives a single MAX loader directly, with the fixture's loaderListener in place of a
        // helper.
        new MaxInterstitialAdLoader("mf1", activity, null, 0, new HashMap<>(), null, false, false).loadAd(loaderListener);
        // After 61 s of idle the loader has still reported exactly one "failed".
        idle(61_000);
        assertEquals(List.of("failed"), calls);

        OxApsManager.INSTANCE.initApsSdk(activity);
        long before = System.currentTimeMillis();
        // Unlike the first loader, this one is built with its first boolean set to true, after the
        // APS SDK has been initialised.
        MaxInterstitialAdLoader aps = new MaxInterstitialAdLoader("ma1", activity, null, 0, new HashMap<>(), null, true, false);
        aps.loadAd(loaderListener);
        idle(0);
        assertEquals(List.of("failed", "loaded"), calls);
        // loadStartTime is at least the clock reading taken before the loader was built, so it is
        // stamped when this load starts.
        assertTrue(aps.loadStartTime >= before);
    }

    @Test
    public void anotherComponentsTaskOutlivesLoadsNetworkDropsAndDestroys() {
        // A task from another component is posted 1 s ahead on the shared handler. None of the
        // loads, destroys or the network drop below may remove it.
        postOtherTask(1_000);
        MaxInterstitialAdHelper max = (MaxInterstitialAdHelper) create(0, "ms1");
        new MaxInterstitialAdLoader("ms2", activity, null, 0, new HashMap<>(), null, false, false).loadAd(loaderListener);
        idle(0);
        assertEquals(List.of("loaded"), calls);
        max.destroyAd();
        AdmobInterstitialAdHelper admob = (AdmobInterstitialAdHelper) create(1, "as1");
        dropNetwork();
        admob.destroyAd();
        idle(1_000);
        // The other task ran exactly once after its 1 s delay.
        assertEquals(1, otherTaskRuns);
    }

    @Test
    public void aShowThatNeverDisplaysEndsAfterTenSecondsWithTheHelperFinished() {
        // mw1 loads but never displays.
        StandInControl.setDisplays("mw1", false);
        OxInterstitialAdHelper helper = create(0, "mw1");
        helper.loadAd("p");
        waitFor(() -> count("loaded") == 1);
        // The uptime is read before showAd so the deadline is exact: shownAt + 9 999 ms is one
        // millisecond short of ten seconds.
        long shownAt = SystemClock.uptimeMillis();
        helper.showAd("p");
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        idleUntil(shownAt + 9_999);
        assertFalse(helperActivity.get().isFinishing());
        idle(1);
        // At 10 000 ms displayFailed is reported, with no displayed or closed events.
        assertEquals(List.of("loaded", "displayFailed"), calls);
        // The next started activity carries is_finish set to true, which is the request sent to
        // the helper activity.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_finish", false));
        assertTrue(helperActivity.get().isFinishing());
    }
}
