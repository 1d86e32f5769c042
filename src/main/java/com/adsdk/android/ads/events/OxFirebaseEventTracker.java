/*
 * Wraps OxFirebasePlugin.INSTANCE for Firebase ID lookup, ad impression logging, user properties
 * and custom events, always passing the context held by OxAdSdkManager. Failures are logged and
 * swallowed. Most methods catch only Exception, so an Error thrown by the plugin propagates to the
 * caller, while trackEvent catches Throwable.
 */
package com.adsdk.android.ads.events;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.adsdk.admob.AdLogger;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;
import com.prilaren.firebase.plugin.OxFirebasePlugin;

public class OxFirebaseEventTracker {
    public static volatile OxFirebaseEventTracker instance;

    public static OxFirebaseEventTracker getInstance() {
        if (instance == null) {
            synchronized (OxFirebaseEventTracker.class) {
                if (instance == null) {
                    instance = new OxFirebaseEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * On failure the method returns the empty string ret starts with, not null; the Crashlytics
     * manager stores this value as its FirebaseId key.
     */
    public String getFirebaseId() {
        String ret = "";
        try {
            ret = OxFirebasePlugin.INSTANCE.getFirebaseId(OxAdSdkManager.getInstance().getContext());
        } catch (Exception e) {
            AdLogger.error("Internal error in OxFirebaseEventTracker, error : " + e);
        }
        return ret;
    }

    public void logFirebaseAdImp(@Nullable Bundle bundle) {
        try {
            OxFirebasePlugin.INSTANCE.logFirebaseAdImp(OxAdSdkManager.getInstance().getContext(), bundle);
        } catch (Exception e) {
            AdLogger.error("Internal error in OxFirebaseEventTracker, error : " + e);
        }
    }

    public void setUserProperty(String key, String value) {
        try {
            OxFirebasePlugin.INSTANCE.setUserProperty(OxAdSdkManager.getInstance().getContext(), key, value);
        } catch (Exception e) {
            AdLogger.error("Internal error in OxFirebaseEventTracker, error : " + e);
        }
    }

    /**
     * checkPropAdId runs before the event, so any property update it makes precedes the event. If
     * it throws, trackEvent is skipped and the event is not sent.
     */
    public void logEventWithUserProperties(String eventName, Bundle bundle){
        try {
            KeywordsAndUserPropertiesManager.getInstance().checkPropAdId();
            trackEvent(eventName, bundle);
        } catch (Exception e) {
            AdLogger.error("Internal error in OxFirebaseEventTracker, error : " + e);
        }
    }

    /**
     * Because this catches Throwable itself, its failures never reach the handler in
     * logEventWithUserProperties.
     */
    public void trackEvent(String eventName, Bundle bundle) {
        try {
            OxFirebasePlugin.INSTANCE.trackEvent(OxAdSdkManager.getInstance().getContext(), eventName, bundle);
        } catch (Throwable e) {
            AdLogger.error("Internal error in OxFirebaseEventTracker, error : " + e);
        }
    }
}
