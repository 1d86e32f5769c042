/*
 * Sends events to OxTAPlugin.INSTANCE only while OxAdSdkManager reports isLogTaEvent() as true;
 * otherwise calls are dropped without any log. Errors are logged and swallowed.
 */
package com.adsdk.android.ads.events;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.admob.AdLogger;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.oxtaplugin.OxTAPlugin;

public class OxTAEventTracker {
    public static volatile OxTAEventTracker instance;

    public static OxTAEventTracker getInstance() {
        if (instance == null) {
            synchronized (OxTAEventTracker.class) {
                if (instance == null) {
                    instance = new OxTAEventTracker();
                }
            }
        }
        return instance;
    }

    public void trackEvent(@NonNull String eventName, @Nullable Bundle extras) {
        try {
            // The flag is read on every call, so changing it affects the next event. The check
            // sits inside the try, so a failure while reading it is logged like a plugin failure.
            if(!OxAdSdkManager.getInstance().isLogTaEvent()){
                return;
            }
            OxTAPlugin.INSTANCE.trackEvent(OxAdSdkManager.getInstance().getContext(), eventName, extras);
        } catch (Throwable th) {
            AdLogger.error("Internal error in OxTAPlugin:" + th);
        }
    }
}
