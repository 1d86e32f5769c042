/*
 * Runs ad load tasks with at most maxConcurrent loads in flight and stops at the first success.
 * Each dispatch holds a semaphore permit until its load reports back through a ListenerWrapper. A
 * failure frees the permit and starts the next queued task, while the first success stops the
 * scheduler and clears the queue. With two permits and four tasks, tasks 1 and 2 start; if 1
 * fails, 3 starts; if 2 then loads, task 4 is discarded.
 */
package com.adsdk.admob;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {

    public final Queue pendingTasks;
    public final AtomicBoolean stopped;
    public final ExecutorService executor;
    public final Semaphore permits;
    public final AtomicInteger activeCount;
    public TaskListener listener;

    public TaskScheduler(int maxConcurrent) {
        this.pendingTasks = new ConcurrentLinkedQueue();
        this.stopped = new AtomicBoolean(false);
        this.executor = Executors.newCachedThreadPool();

        this.activeCount = new AtomicInteger();
        this.permits = new Semaphore(maxConcurrent, true);

    }

    /**
     * The listener is stored even when the call then returns early, and dispatchPending later uses
     * this stored one. Elements must be Task objects, because dispatchOne casts each polled item.
     */
    public void enqueue(List tasks, TaskListener listener) {
        this.listener = listener;
        if (stopped.get() || tasks == null || tasks.isEmpty()) return;

        pendingTasks.addAll(tasks);
        dispatchAvailable(listener);
    }

    public interface TaskListener {
        void onLoaded(AbstractAdHelper ad);

        void onFailed(AbstractAdHelper ad, String error);
    }


    public static class Task {
        public final AbstractAdHelper ad;

        public Task(AbstractAdHelper ad) {
            this.ad = ad;
        }

        public void run(TaskListener listener) {
            AdLogger.debug("Task run " + ad);
            try {
                ad.loadAd(new AbstractAdHelper.AdHelperListener() {
                    @Override
                    public void onAdLoaded(AbstractAdHelper ad) {
                        AdLogger.debug("Task onAdLoaded " + ad.getName() + " run Layers " + ad.getLayer());
                        listener.onLoaded(ad);
                    }

                    @Override
                    public void onAdLoadFailed(AbstractAdHelper ad, String error) {
                        AdLogger.debug("Task onAdLoadFailed " + ad.getName() + " Layers " + ad.getLayer());
                        listener.onFailed(ad, error);
                    }
                });
            } catch (Throwable e) {
                AdLogger.debug(e.getMessage());
                // A load that throws has failed; reporting it frees its permit for the next task.
                listener.onFailed(ad, e.getMessage());
            }
        }
    }

    public final void reset() {
        pendingTasks.clear();
        // An executor cannot be restarted after shutdownNow, so a scheduler is single-use once
        // reset.
        executor.shutdownNow();
        permits.drainPermits();
    }

    // 统一任务执行逻辑
    public final boolean dispatchOne(TaskListener listener) {
        if (stopped.get() || pendingTasks.isEmpty()) return false;

        try {
            permits.acquire(); // 阻塞直到有可用许可
            activeCount.incrementAndGet();

            Task task = (Task) pendingTasks.poll();
            // Another thread may have emptied the queue after the isEmpty check, so the permit and
            // the count are given back.
            if (task == null) {
                permits.release();
                activeCount.decrementAndGet();
                return false;
            }

            executor.execute(() -> runTask(task, listener));

            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    // 统一任务执行包装方法
    private void runTask(Task task, TaskListener listener) {
        try {
            task.run(new ListenerWrapper(listener, this::dispatchPending));
        } finally {
            // activeCount drops when run returns, which may be before the load's callback; the
            // permit, not this count, tracks loads still in flight.
            activeCount.decrementAndGet();
        }
    }

    public class ListenerWrapper implements TaskListener {
        public final TaskListener delegate;
        public final Runnable onComplete;
        /**
         * Guards the permit release and the follow-up dispatch so they happen once per task, even
         * if the load reports more than once.
         */
        public final AtomicBoolean completed = new AtomicBoolean();

        public ListenerWrapper(TaskListener delegate, Runnable onComplete) {
            this.delegate = delegate;
            this.onComplete = onComplete;
        }


        @Override
        public void onLoaded(AbstractAdHelper ad) {
            delegate.onLoaded(ad);
            // The first success across all wrappers wins the stopped flag and resets; later
            // successes still reach the delegate but skip the reset.
            if (completed.compareAndSet(false, true)) {
                if (stopped.compareAndSet(false, true)) reset();
                permits.release();
                onComplete.run();
            }
        }

        @Override
        public void onFailed(AbstractAdHelper ad, String error) {
            delegate.onFailed(ad, error);
            if (completed.compareAndSet(false, true)) {
                permits.release(); // 关键点：只在未释放时释放
                onComplete.run();
            }
        }
    }


    // 任务分发逻辑
    public final synchronized void dispatchPending() {
        if (stopped.get()) return;

        // 计算可派发数量
        int dispatchable = Math.min(permits.availablePermits(), pendingTasks.size());

        for (int i = 0; i < dispatchable; i++) {
            if (!dispatchOne(listener)) break;
        }
    }

    public final void dispatchAvailable(TaskListener listener) {
        // 根据可用许可数循环分发
        int available = permits.availablePermits();
        for (int i = 0; i < available; i++) {
            if (!dispatchOne(listener)) break;
        }
    }

}
