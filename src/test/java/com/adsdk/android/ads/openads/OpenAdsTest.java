/*
 * App-open ads on MAX and AdMob through createAd: load, and show behind the helper activity that
 * finishes on close, a click carrying the show's placement; a failing unit is retried after 2 s and then 4 s, quietly;
 * an empty unit list; network drops and destroys cancel only the helper's own retries.
 */
package com.adsdk.android.ads.openads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.FullScreenFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandInControl;

@RunWith(RobolectricTestRunner.class)
public class OpenAdsTest extends FullScreenFixture {

    /**
     * Starts the platform, attaches a logging listener, loads at placement p and idles once, so a
     * load that completes on that idle has done so before the method returns.
     */
    private OxOpenAdsHelper createAndLoad(int platform, String ids) {
        start(platform);
        OxOpenAdsHelper helper = OxOpenAdsHelper.createAd(activity, ids);
        helper.setAdListener(new OpenAdsListener() {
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
            public void onAdClosed() {
                calls.add("closed");
            }
        });
        helper.loadAd("p");
        idle(0);
        return helper;
    }

    private void loadAndShow(int platform, String unit) {
        OxOpenAdsHelper helper = createAndLoad(platform, unit);
        assertTrue(helper.isReady());
        // The click target is captured from whichever helper type createAd returned, before the
        // show begins.
        Runnable click = helper instanceof MaxAppOpenAdHelper ? ((MaxAppOpenAdHelper) helper).appOpenAd::performClick
                : ((AdmobOpenAdsHelper) helper).appOpenAd::performClick;
        // The ad is shown at "launch", not at the load's "p", so clickPlacement can check that the
        // click carries the show's placement.
        helper.showAd("launch");
        ActivityController<FullScreenAdHelperActivity> helperActivity = helperStarted();
        idle(11_000);
        assertTrue(helperActivity.get().isFinishing());
        // This listener logs no click, so calls ends at "closed"; the click is checked only
        // through clickPlacement.
        assertEquals(List.of("loaded", "displayed", "closed"), calls);
        click.run();
        idle(0);
        assertEquals("launch", clickPlacement());
    }

    @Test
    public void maxLoadsAndShows() {
        loadAndShow(0, "mo1");
    }

    @Test
    public void admobLoadsAndShows() {
        loadAndShow(1, "ao1");
    }

    @Test
    public void failedLoadsRetryAfterGrowingDelaysOnBothPlatforms() {
        for (int platform = 0; platform < 2; platform++) {
            StandInControl.reset();
            calls.clear();
            StandInControl.setFills("ob" + platform, false);
            OxOpenAdsHelper helper = createAndLoad(platform, "ob" + platform);
            // The counts are cumulative request totals after each idle step: 1 at once, still 1 at
            // 1 999 ms, 2 at 2 000 ms, still 2 at 5 999 ms, and 3 at 6 000 ms.
            int[] expected = {1, 1, 2, 2, 3};
            long[] steps = {0, 1_999, 1, 3_999, 1};
            for (int i = 0; i < steps.length; i++) {
                idle(steps[i]);
                assertEquals("platform " + platform + " step " + i, expected[i], StandInControl.loadRequests.size());
            }
            // Through the retries the listener hears one failure, from the first attempt.
            assertEquals(List.of("failed"), calls);
            // Destroying the helper stops its retries before the next platform's pass.
            helper.destroyAd();
        }
    }

    @Test
    public void anEmptyUnitListFailsAtOnceOnBothPlatforms() {
        for (int platform = 0; platform < 2; platform++) {
            calls.clear();
            // The helper is destroyed right after createAndLoad's idle, by which time the failure
            // has been reported.
            createAndLoad(platform, "").destroyAd();
            assertEquals(List.of("failed"), calls);
        }
    }

    @Test
    public void dropsAndDestroysCancelOnlyTheHelpersOwnRetries() {
        for (int platform = 0; platform < 2; platform++) {
            StandInControl.reset();
            otherTaskRuns = 0;
            StandInControl.setFills("oc" + platform, false);
            OxOpenAdsHelper helper = createAndLoad(platform, "oc" + platform);
            // The other task is posted 3 s ahead, on the same handler as the helper's 2 s retry.
            postOtherTask(3_000);
            if (platform == 1) {
                // The network drop is exercised only on AdMob, platform 1.
                dropNetwork();
            }
            helper.destroyAd();
            idle(3_000);
            // After the destroy there is no retry, so there is still one request after 3 s, past
            // the 2 s retry point. The other task ran once.
            assertEquals("platform " + platform, 1, StandInControl.loadRequests.size());
            assertEquals("platform " + platform, 1, otherTaskRuns);
        }
    }
}
