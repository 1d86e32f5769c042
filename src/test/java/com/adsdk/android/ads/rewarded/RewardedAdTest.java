/*
 * Rewarded ads on MAX and AdMob through createAd: load, show behind the helper activity, the
 * reward with the network's label and amount, close; a disabled MAX unit; MAX's reward on close
 * when none came (at once, or after 15 s on screen for AdMob networks); the display watchdog; an
 * empty unit list; a load without a listener; a MAX loader's failure; other tasks on the shared
 * handler.
 */
package com.adsdk.android.ads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.adsdk.admob.MaxRewardedAdLoader;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.FullScreenFixture;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInControl;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest extends FullScreenFixture {

    /**
     * Rewards in arrival order, so their label and amount can be checked apart from calls.
     */
    private final List<AdReward> rewards = new ArrayList<>();

    /**
     * Logs every callback in calls; onUserRewarded also keeps the reward object.
     */
    private OxRewardedAdHelper listen(OxRewardedAdHelper helper) {
        helper.setAdListener(new RewardedAdListener() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String message) {
                calls.add("failed");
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

            @Override
            public void onUserRewarded(AdReward reward) {
                calls.add("rewarded");
                rewards.add(reward);
            }
        });
        return helper;
    }

    /**
     * Starts the platform, creates the helper with a listener, loads at "p" and waits until one
     * "loaded" has been reported.
     */
    private OxRewardedAdHelper createAndLoad(int platform, String ids) {
        start(platform);
        OxRewardedAdHelper helper = listen(OxRewardedAdHelper.createAd(activity, ids));
        helper.loadAd("p");
        waitFor(() -> count("loaded") == 1);
        return helper;
    }

    /**
     * Checks that exactly one reward was paid, with the given label and amount.
     */
    private void assertRewarded(String label, int amount) {
        assertEquals(1, rewards.size());
        assertEquals(label, rewards.get(0).getLabel());
        assertEquals(amount, rewards.get(0).getAmount());
    }

    @Test
    public void maxLoadsShowsPaysTheRewardAndSkipsDisabledUnits() {
        // mr0 is listed as a disabled rewarded unit, and mr1 is set to pay 7 "gems".
        StandInControl.remoteConfig.put("ad_disable_rv_Ids", "mr0");
        StandInControl.setReward("mr1", "gems", 7, true);
        MaxRewardedAdHelper helper = (MaxRewardedAdHelper) createAndLoad(0, "mr0,mr1");
        // The disabled mr0 is skipped without a request.
        assertEquals(List.of("mr1"), StandInControl.loadRequests);
        // The ad is taken from the first cache entry before showing, because it is needed for the
        // click after close.
        MaxRewardedAd ad = helper.cacheAds.get(0).rewardedAd;
        helper.showAd("p");
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        idle(11_000);
        assertTrue(helperActivity.get().isFinishing());
        ad.performClick();
        idle(0);
        // The reward arrives between displayed and closed; the click was performed after close.
        assertEquals(List.of("loaded", "displayed", "rewarded", "closed", "clicked"), calls);
        assertRewarded("gems", 7);
        // createAd hands back the live helper for the same ids until destroyAd; after that it
        // builds a new one.
        assertSame(helper, OxRewardedAdHelper.createAd(activity, "mr0,mr1"));
        helper.destroyAd();
        OxRewardedAdHelper next = OxRewardedAdHelper.createAd(activity, "mr0,mr1");
        assertNotSame(helper, next);
        next.destroyAd();
    }

    @Test
    public void admobLoadsShowsAndPaysTheReward() {
        StandInControl.setReward("ar1", "coins", 3, true);
        OxRewardedAdHelper helper = createAndLoad(1, "ar1");
        helper.showAd("p");
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        idle(11_000);
        assertTrue(helperActivity.get().isFinishing());
        assertEquals(List.of("loaded", "displayed", "rewarded", "closed"), calls);
        assertRewarded("coins", 3);
    }

    @Test
    public void maxRewardsOnCloseWhenNoRewardCame() {
        MaxRewardedAdHelper helper = (MaxRewardedAdHelper) listen(new MaxRewardedAdHelper(activity, "fr1"));
        // The loader is given the helper's internal listener and the helper itself, so its
        // adListener can be driven by hand without any load.
        MaxRewardedAdLoader loader = new MaxRewardedAdLoader("fr1", activity, null, 0, new HashMap<>(), helper.mInternalAdListener, true, false, helper);
        // The network name here is "Google AdMob".
        MaxAd admob = new MaxAd("fr1", MaxAdFormat.REWARDED, "Google AdMob", "c", 0.01, null, null);
        loader.adListener.onAdDisplayed(admob);
        // The ad is on screen for 14 999 ms and then hidden, which pays no reward.
        idle(14_999);
        loader.adListener.onAdHidden(admob);
        assertEquals(0, rewards.size());
        loader.adListener.onAdDisplayed(admob);
        // The second display is held for 15 000 ms, so hiding pays one reward with a null label
        // and amount 0.
        idle(15_000);
        loader.adListener.onAdHidden(admob);
        assertRewarded(null, 0);

        // With another network name, hiding at once still pays a second reward, again with a null
        // label.
        MaxAd other = new MaxAd("fr1", MaxAdFormat.REWARDED, "StandInNetwork", "c", 0.01, null, null);
        loader.adListener.onAdDisplayed(other);
        loader.adListener.onAdHidden(other);
        assertEquals(2, rewards.size());
        assertNull(rewards.get(1).getLabel());
    }

    @Test
    public void anEmptyUnitListFailsAtOnceAndALoadWithoutAListenerEndsItsPass() {
        for (int platform = 0; platform < 2; platform++) {
            calls.clear();
            start(platform);
            OxRewardedAdHelper empty = listen(OxRewardedAdHelper.createAd(activity, ""));
            empty.loadAd("p");
            idle(0);
            // An empty list fails on the same idle.
            assertEquals(List.of("failed"), calls);
            empty.destroyAd();
        }
        // The loop left the platform at 1. loadRequests was not cleared, so the empty lists made
        // no requests.
        OxRewardedAdHelper unheard = OxRewardedAdHelper.createAd(activity, "an1");
        unheard.loadAd("p");
        idle(0);
        unheard.loadAd("p");
        idle(0);
        // Each loadAd made a new request, so the unheard first pass had ended.
        assertEquals(List.of("an1", "an1"), StandInControl.loadRequests);
    }

    @Test
    public void maxLoaderReportsAFailureOnce() {
        start(0);
        StandInControl.setFills("mf1", false);
        MaxRewardedAdHelper helper = new MaxRewardedAdHelper(activity, "mf1");
        // Drives a single MAX loader directly, with the fixture's loaderListener.
        new MaxRewardedAdLoader("mf1", activity, null, 0, new HashMap<>(), null, false, false, helper).loadAd(loaderListener);
        // After 61 s of idle exactly one "failed" has been reported.
        idle(61_000);
        assertEquals(List.of("failed"), calls);
    }

    @Test
    public void anotherComponentsTaskOutlivesLoadsNetworkDropsAndDestroys() {
        // The other component's task is posted 1 s ahead, before the SDK is started.
        postOtherTask(1_000);
        start(0);
        MaxRewardedAdHelper max = new MaxRewardedAdHelper(activity, "ms1");
        new MaxRewardedAdLoader("ms1", activity, null, 0, new HashMap<>(), null, false, false, max).loadAd(loaderListener);
        idle(0);
        assertEquals(List.of("loaded"), calls);
        max.destroyAd();
        // Switches to AdMob, then drops the network and destroys the helper; neither step may
        // cancel the other task.
        start(1);
        OxRewardedAdHelper admob = OxRewardedAdHelper.createAd(activity, "as1");
        dropNetwork();
        admob.destroyAd();
        idle(1_000);
        // The other task ran exactly once.
        assertEquals(1, otherTaskRuns);
    }

    @Test
    public void aShowThatNeverDisplaysEndsAfterTenSecondsWithTheHelperFinished() {
        // aw1 loads on AdMob but never displays.
        StandInControl.setDisplays("aw1", false);
        OxRewardedAdHelper helper = createAndLoad(1, "aw1");
        // The uptime is read before showAd, so shownAt + 9 999 ms is one millisecond short of ten
        // seconds.
        long shownAt = SystemClock.uptimeMillis();
        helper.showAd("p");
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        idleUntil(shownAt + 9_999);
        assertFalse(helperActivity.get().isFinishing());
        idle(1);
        // At 10 000 ms displayFailed is reported, and nothing else follows "loaded".
        assertEquals(List.of("loaded", "displayFailed"), calls);
        assertTrue(helperActivity.get().isFinishing());
    }
}
