/*
 * Provides one shared set of Android handlers: one on an I/O background thread, one on the main
 * looper and one on a controller background thread. Both background threads start in the
 * constructor.
 */
package com.adsdk.admob;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerProvider {
    public HandlerProvider() {
        HandlerThread ioThread = new HandlerThread("io.github.exampledev.prilaren");
        ioThread.start();
        ioHandler = new Handler(ioThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        HandlerThread controllerThread = new HandlerThread("io.github.exampledev.prilaren.controller");
        controllerThread.start();
        controllerHandler = new Handler(controllerThread.getLooper());
    }

    public static HandlerProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public final Handler ioHandler;

    public final Handler mainHandler;

    public final Handler controllerHandler;

    /**
     * The class is initialized on first access, so the shared provider and its threads are created
     * lazily and only once.
     */
    public abstract static class InstanceHolder {
        public static final HandlerProvider INSTANCE = new HandlerProvider();

        public static HandlerProvider getInstance() {
            return INSTANCE;
        }
    }

    public Handler getIoHandler() {
        return ioHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

}
