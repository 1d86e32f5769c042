/*
 * Exercises TaskScheduler's permit-limited loading with a fake ad helper that records each started
 * load in a blocking queue and fails only when the test tells it to. Loads start away from the
 * test thread, so the tests wait on the queue with timeouts. A task starts only while a permit is
 * free. Every failure report reaches the listener, but only the first report for a load frees a
 * permit, and a load that throws also fails and frees its permit.
 */
package com.adsdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskSchedulerTest {

    private final BlockingQueue<String> started = new LinkedBlockingQueue<>();
    /**
     * Each failure as "unit:error"; this list is written only from the test thread's fail() calls
     * or the scheduler's catch of a thrown load.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Keeps the listener the scheduler passed in, so that fail() can answer the load later from
     * the test thread; it is volatile because loadAd may run on a different thread from the one
     * calling fail().
     */
    private class FakeAd extends AbstractAdHelper {
        volatile AdHelperListener listener;

        @Override
        public void loadAd(AdHelperListener listener) {
            this.listener = listener;
            started.add(adUnitId);
        }

        void fail() {
            listener.onAdLoadFailed(this, "no fill");
        }

        @Override public boolean isAdReady() { return false; }
        @Override public void reportLoaded() { }
        @Override public void showAdDelayed(String placement) { }
        @Override public void setExtraParameter(String key, String value) { }
    }

    @Test
    public void loadsInFlightNeverExceedThePermitsAndEachFailureFreesOne() throws Exception {
        FakeAd[] ads = new FakeAd[4];
        List<TaskScheduler.Task> tasks = new ArrayList<>();
        for (int i = 0; i < ads.length; i++) {
            ads[i] = new FakeAd();
            ads[i].adUnitId = "u" + i;
            tasks.add(new TaskScheduler.Task(ads[i]));
        }
        // Two permits for four tasks: u0 and u1 start, while u2 and u3 wait.
        TaskScheduler scheduler = new TaskScheduler(2);
        scheduler.enqueue(tasks, new TaskScheduler.TaskListener() {
            @Override public void onLoaded(AbstractAdHelper ad) { }
            @Override public void onFailed(AbstractAdHelper ad, String error) { failures.add(ad.adUnitId + ":" + error); }
        });
        // Exactly two starts arrive, and no third one appears within 300 ms.
        awaitStarts(2);

        ads[0].fail();
        ads[0].fail(); // a second report of the same load frees no second permit
        // u0's first failure freed one permit, so u2 starts; awaitStarts(0) then shows that the
        // duplicate report did not start u3 as well.
        assertEquals("u2", started.poll(5, TimeUnit.SECONDS));
        awaitStarts(0);
        ads[1].fail();
        assertEquals("u3", started.poll(5, TimeUnit.SECONDS));
        ads[2].fail();
        ads[3].fail();

        // All four loads have failed and both permits are back: two are available, not three,
        // despite u0's extra report.
        assertEquals(2, scheduler.permits.availablePermits());
        assertEquals(List.of("u0:no fill", "u0:no fill", "u1:no fill", "u2:no fill", "u3:no fill"), failures);
    }

    @Test
    public void aLoadThatThrowsFailsAndFreesItsPermitForTheNextTask() throws Exception {
        // This loadAd throws before anything is added to started, so only next's unit ever appears
        // in the queue.
        FakeAd throwing = new FakeAd() {
            @Override
            public void loadAd(AdHelperListener listener) {
                throw new IllegalStateException("broken adapter");
            }
        };
        FakeAd next = new FakeAd();
        next.adUnitId = "u1";
        // With a single permit, next can start only if the thrown exception released the permit;
        // the exception's message becomes the failure text.
        TaskScheduler scheduler = new TaskScheduler(1);
        scheduler.enqueue(List.of(new TaskScheduler.Task(throwing), new TaskScheduler.Task(next)), new TaskScheduler.TaskListener() {
            @Override public void onLoaded(AbstractAdHelper ad) { }
            @Override public void onFailed(AbstractAdHelper ad, String error) { failures.add(error); }
        });
        assertEquals("u1", started.poll(5, TimeUnit.SECONDS));
        assertEquals(List.of("broken adapter"), failures);
    }

    /**
     * Takes count starts, each within five seconds, then asserts that no further start appears
     * within 300 ms; with count 0 it only checks that nothing else has started.
     */
    private void awaitStarts(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            assertNotNull(started.poll(5, TimeUnit.SECONDS));
        }
        assertNull(started.poll(300, TimeUnit.MILLISECONDS));
    }
}
