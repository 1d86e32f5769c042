/*
 * Rewarded ads on MAX and AdMob through createAd: load, show behind the helper activity, the
 * reward with the network's label and amount, close; a disabled MAX unit; MAX's reward on close
 * when none came (at once, or after 15 s on screen for AdMob networks); the display watchdog.
 */
package com.adsdk.android.ads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

    private final List<AdReward> rewards = new ArrayList<>();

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

    private OxRewardedAdHelper createAndLoad(int platform, String ids) {
        start(platform);
        OxRewardedAdHelper helper = listen(OxRewardedAdHelper.createAd(activity, ids));
        helper.loadAd("p");
        waitFor(() -> count("loaded") == 1);
        return helper;
    }

    private void assertRewarded(String label, int amount) {
        assertEquals(1, rewards.size());
        assertEquals(label, rewards.get(0).getLabel());
        assertEquals(amount, rewards.get(0).getAmount());
    }

    @Test
    public void maxLoadsShowsPaysTheRewardAndSkipsDisabledUnits() {
        StandInControl.remoteConfig.put("ad_disable_rv_Ids", "mr0");
        StandInControl.setReward("mr1", "gems", 7, true);
        MaxRewardedAdHelper helper = (MaxRewardedAdHelper) createAndLoad(0, "mr0,mr1");
        assertEquals(List.of("mr1"), StandInControl.loadRequests);
        MaxRewardedAd ad = helper.cacheAds.get(0).rewardedAd;
        helper.showAd("p");
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        idle(11_000);
        assertTrue(helperActivity.get().isFinishing());
        ad.performClick();
        idle(0);
        assertEquals(List.of("loaded", "displayed", "rewarded", "closed", "clicked"), calls);
        assertRewarded("gems", 7);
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
        MaxRewardedAdLoader loader = new MaxRewardedAdLoader("fr1", activity, null, 0, new HashMap<>(), helper.mInternalAdListener, true, false, helper);
        MaxAd admob = new MaxAd("fr1", MaxAdFormat.REWARDED, "Google AdMob", "c", 0.01, null, null);
        loader.adListener.onAdDisplayed(admob);
        idle(14_999);
        loader.adListener.onAdHidden(admob);
        assertEquals(0, rewards.size());
        loader.adListener.onAdDisplayed(admob);
        idle(15_000);
        loader.adListener.onAdHidden(admob);
        assertRewarded(null, 0);

        MaxAd other = new MaxAd("fr1", MaxAdFormat.REWARDED, "StandInNetwork", "c", 0.01, null, null);
        loader.adListener.onAdDisplayed(other);
        loader.adListener.onAdHidden(other);
        assertEquals(2, rewards.size());
        assertNull(rewards.get(1).getLabel());
    }

    @Test
    public void aShowThatNeverDisplaysEndsAfterTenSecondsWithTheHelperFinished() {
        StandInControl.setDisplays("aw1", false);
        OxRewardedAdHelper helper = createAndLoad(1, "aw1");
        long shownAt = SystemClock.uptimeMillis();
        helper.showAd("p");
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        idleUntil(shownAt + 9_999);
        assertFalse(helperActivity.get().isFinishing());
        idle(1);
        assertEquals(List.of("loaded", "displayFailed"), calls);
        assertTrue(helperActivity.get().isFinishing());
    }
}
