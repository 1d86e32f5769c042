/*
 * Robolectric tests of OxAdSdkManager starting platform 0 (MAX) or 1 (AdMob), switching platform
 * by remote config, and passing settings to the running backend. They also cover the remote config
 * store, APS loading, keyword targeting, and the memory and network checks. setUp resets
 * StandInControl and nulls the manager's private static instance and the instance fields of
 * HelperActivityUtil, AdMobSdkManager and AdPrefs, so each test gets new singletons. The listener
 * counts answers, which lets a test tell whether a call answered at once, only after the main
 * looper ran, or not at all.
 */
package com.adsdk.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.adsdk.admob.AdMobSdkManager;
import com.adsdk.admob.AdPrefs;
import com.adsdk.admob.HelperActivityUtil;
import com.adsdk.admob.RemoteConfigStore;
import com.adsdk.android.ads.config.OxRemoteConfigHelper;
import com.adsdk.android.ads.config.PrilaRenConfiguration;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.GdprConsentHolder;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ApsAdCallback;
import com.adsdk.android.ads.util.OxApsAdManager;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInControl;

@RunWith(RobolectricTestRunner.class)
public class OxAdSdkManagerTest {

    private Activity activity;
    private final AtomicInteger answers = new AtomicInteger();
    private final OnSdkInitializationListener listener = answers::incrementAndGet;

    @Before
    public void setUp() throws Exception {
        StandInControl.reset();
        // instance is private, so reflection clears it; the other three singletons expose their
        // field directly.
        Field field = OxAdSdkManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        HelperActivityUtil.instance = null;
        AdMobSdkManager.instance = null;
        AdPrefs.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsMaxAndAnswersOncePerCall() {
        OxAdSdkManager manager = OxAdSdkManager.getInstance();
        // The first start answers only after the main looper runs, so the count is still 0 until
        // idle.
        manager.initialize(activity, 0, listener);
        assertEquals(0, answers.get());
        idle();
        assertEquals(1, answers.get());
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
        assertTrue(manager.isSdkInitialed());

        // Once the SDK is started, a second call answers synchronously: the count goes from 1 to 2
        // without idling.
        manager.initialize(activity, 0, listener);
        assertEquals(2, answers.get());
        assertEquals(PrilaRenConfiguration.ConsentDialogState.APPLIES,
                manager.getSdkConfiguration().getConsentDialogState());
        assertTrue(manager.shouldShowConsentDialog());
    }

    @Test
    public void startsAdMobAndStoredPlatformIsReused() {
        OxAdSdkManager manager = OxAdSdkManager.getInstance();
        // Platform 1 starts AdMob and leaves AppLovin uninitialized.
        manager.initialize(activity, 1, listener);
        idle();
        assertEquals(1, answers.get());
        assertTrue(AdMobSdkManager.getInstance().isSdkInitialed());
        assertFalse(AppLovinSdk.getInstance(activity).isInitialized());

        // The overload without a platform reuses the stored platform 1, and since it is already
        // started it answers at once.
        manager.initialize(activity, listener);
        assertEquals(2, answers.get());
        assertEquals(1, manager.getMediationPlatform(activity));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownPlatformIsRefused() {
        // Only platforms 0 and 1 are accepted; 2 throws IllegalArgumentException.
        OxAdSdkManager.getInstance().initialize(activity, 2, listener);
    }

    @Test
    public void remoteConfigSwitchesPlatform() {
        OxAdSdkManager manager = OxAdSdkManager.getInstance();
        // With no ad_md_style value the remote choice is platform 0, which is returned and
        // started; its answer comes after idling.
        assertEquals(0, manager.switchMediationPlatformByRemoteConfig(activity, listener));
        idle();
        assertEquals(1, answers.get());

        // the same platform, already started: nothing to tell
        manager.switchMediationPlatform(activity, 0, listener);
        assertEquals(1, answers.get());

        // With ad_md_style set to "1", the next remote switch returns 1 and starts AdMob, and
        // answers goes from 1 to 2 after idle.
        StandInControl.remoteConfig.put("ad_md_style", "1");
        assertEquals(1, manager.switchMediationPlatformByRemoteConfig(activity, listener));
        idle();
        assertEquals(2, answers.get());
        assertTrue(AdMobSdkManager.getInstance().isSdkInitialed());
        assertEquals(1, manager.getMediationPlatform(activity));

        // back to a platform that is already up: answered at once
        manager.switchMediationPlatform(activity, 0, listener);
        assertEquals(3, answers.get());
    }

    @Test
    public void settingsReachTheRunningBackend() {
        OxAdSdkManager manager = OxAdSdkManager.getInstance();
        // The settings below are applied after MAX has started, and each is checked on the
        // AppLovin settings or privacy state, except the game level, which is checked on AdPrefs.
        manager.initialize(activity, 0, listener);
        idle();
        manager.setMute(activity, true);
        manager.enableDebug(true);
        manager.setUserId(activity, "user-7");
        manager.setExtraParameter(activity, "key", "value");
        manager.setGameLevel(activity, 12);
        // setHasUserConsent(false) still marks consent as given an answer, so isUserConsentSet is
        // true while hasUserConsent is false.
        manager.setHasUserConsent(false, activity);
        manager.showMediationDebugger(activity);

        AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
        assertTrue(settings.isMuted());
        assertTrue(settings.isVerboseLoggingEnabled());
        assertEquals("user-7", settings.getUserIdentifier());
        assertEquals("value", settings.getExtraParameters().get("key"));
        assertEquals(12, AdPrefs.getInstance().getGameLevel());
        assertTrue(AppLovinPrivacySettings.isUserConsentSet(activity));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(1, AppLovinSdk.getInstance(activity).getMediationDebuggerShownCount());

        // After switching to platform 1, the same calls reach MobileAds: mute, and the ad
        // inspector in place of the MAX mediation debugger.
        manager.switchMediationPlatform(activity, 1, listener);
        idle();
        manager.setMute(activity, true);
        manager.showMediationDebugger(activity);
        assertTrue(MobileAds.isAppMuted());
        assertEquals(1, MobileAds.getAdInspectorOpenCount());
    }

    @Test
    public void remoteFetchStoresGdprToolAndRestriction() {
        OxAdSdkManager manager = OxAdSdkManager.getInstance();
        manager.initialize(activity, 0, listener);
        idle();
        // The remote style "UMP" maps to GDPRTool.GOOGLE_UMP, and Ox_Restrict is stored exactly as
        // given.
        StandInControl.remoteConfig.put("adsdk_gdpr_style", "UMP");
        StandInControl.remoteConfig.put("Ox_Restrict", "{\"limit\":1}");
        manager.onRemoteConfigFetchCompleted();
        assertEquals(GDPRTool.GOOGLE_UMP, GdprConsentHolder.INSTANCE.getTool());
        assertEquals("{\"limit\":1}", AdPrefs.getInstance().getAdRestrict());
        // A new AdPrefs initialized from the activity reads the same restriction, so the value
        // lives beyond the first instance's memory.
        AdPrefs newProcess = new AdPrefs();
        newProcess.init(activity);
        assertEquals("{\"limit\":1}", newProcess.getAdRestrict());

        // A style that is not recognized clears the tool to null.
        StandInControl.remoteConfig.put("adsdk_gdpr_style", "other");
        manager.onRemoteConfigFetchCompleted();
        assertNull(GdprConsentHolder.INSTANCE.getTool());
    }

    @Test
    public void apsCallsReachTheApsModule() {
        OxApsAdManager aps = OxApsAdManager.getInstance();
        AtomicReference<String> answer = new AtomicReference<>();
        ApsAdCallback callback = new ApsAdCallback() {
            @Override
            public void onSuccess(Object response) {
                answer.set("success");
            }

            @Override
            public void onFailure(Object error) {
                answer.set("failure");
            }
        };
        // Before initApsSdk the load reports failure and shouldLoadApsInterstitial is false; after
        // init the same call succeeds and the check turns true.
        aps.loadApsInterstitialAd(activity, callback);
        idle();
        assertEquals("failure", answer.get());
        assertFalse(aps.shouldLoadApsInterstitial(activity));

        aps.initApsSdk(activity);
        aps.loadApsInterstitialAd(activity, callback);
        idle();
        assertEquals("success", answer.get());
        assertTrue(aps.shouldLoadApsInterstitial(activity));
    }

    @Test
    public void remoteKeywordsReachMaxTargeting() {
        OxAdSdkManager.getInstance().initialize(activity, 0, listener);
        idle();
        // With keywords ["sports",""] and type "4", the MAX targeting ends up holding "sports" and
        // "101:1"; the empty keyword is not passed on.
        StandInControl.remoteConfig.put("adsdk_keywords", "[\"sports\",\"\"]");
        StandInControl.remoteConfig.put("adsdk_keyword_type", "4");
        OxInterstitialAdHelper.createAd(activity, "unit-k").loadAd();
        idle();
        assertEquals(java.util.Arrays.asList("sports", "101:1"),
                AppLovinSdk.getInstance(activity).getTargetingData().getKeywords());
    }

    @Test
    public void remoteConfigStoreAnswersDefaults() {
        // An absent key answers the given default; "seven" cannot be read as an int, so getInt
        // returns the default 3, while "7" reads as the long 7 and the double 7.0.
        RemoteConfigStore store = RemoteConfigStore.getInstance();
        assertEquals("fallback", store.getString("absent", "fallback"));
        assertEquals(5, store.getInt("absent", 5));
        StandInControl.remoteConfig.put("number", "7");
        StandInControl.remoteConfig.put("word", "seven");
        assertEquals(7L, store.getLong("number", 0));
        assertEquals(3, store.getInt("word", 3));
        assertEquals(7.0, store.getDouble("number", 0), 0);
        assertTrue(store.getBoolean("absent", true));
    }

    @Test
    public void memoryAndNetworkAnswers() {
        assertTrue(AppUtils.isNetworkAvailable(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the availability check turns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(activity));

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 250 * 1024 * 1024 bytes are reported by getAvailableMemory as 250, which is in
        // megabytes.
        memoryInfo.availMem = 250L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        OxAdSdkManager.getInstance().initialize(activity, 0, listener);
        assertEquals(250, AppUtils.getAvailableMemory());
        // Limits are per format and reached when the limit exceeds the available memory: banner's
        // 300 is above 250, so it is reached; mrec's 250 equals it, so it is not; interstitial has
        // no limit set.
        StandInControl.remoteConfig.put("adsdk_memory_limit_banner", "300");
        StandInControl.remoteConfig.put("adsdk_memory_limit_mrec", "250");
        assertTrue(OxRemoteConfigHelper.isMemoryLimitReached("banner"));
        assertFalse(OxRemoteConfigHelper.isMemoryLimitReached("mrec"));
        assertFalse(OxRemoteConfigHelper.isMemoryLimitReached("interstitial"));
    }
}
