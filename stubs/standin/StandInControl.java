/*
 * Stand-in control: the "dashboard" of the SDK stand-ins in stubs/. It is not part of any real SDK.
 * The example and the tests set here, the way a network dashboard or console would, which ad units
 * fill and at what revenue, whether a shown ad ever displays, the reward it pays, whether the
 * device is in the EEA for the consent stand-ins, the remote config values and the attribution.
 * The ad stand-ins record each load request per unit so a run can tell what was asked for.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInControl {

    /** What the dashboard says of one ad unit. By default a unit fills, displays and pays. */
    public static final class Unit {
        public boolean fills = true;
        public double revenue = 0.001;
        public boolean displays = true;
        public String network = "StandInNetwork";
        public String creativeId = "creative-1";
        public String rewardLabel = "coins";
        public int rewardAmount = 10;
        public boolean rewards = true;
    }

    private static final Map<String, Unit> units = new ConcurrentHashMap<>();
    /** Every ad unit id that an ad stand-in was asked to load, in order. */
    public static final List<String> loadRequests = Collections.synchronizedList(new ArrayList<>());
    /** Remote config values as the console would publish them. */
    public static final Map<String, String> remoteConfig = new ConcurrentHashMap<>();
    /** Attribution data that the attribution stand-ins answer; empty until set. */
    public static final Map<String, String> attribution = new ConcurrentHashMap<>();
    /** Consent stand-ins act as in the EEA unless this is set to false. */
    public static volatile boolean inEea = true;
    /** A consent information request fails when this is true. */
    public static volatile boolean consentRequestFails = false;

    private StandInControl() {
    }

    public static Unit unit(String adUnitId) {
        return units.computeIfAbsent(String.valueOf(adUnitId), k -> new Unit());
    }

    public static void setFills(String adUnitId, boolean fills) {
        unit(adUnitId).fills = fills;
    }

    public static void setRevenue(String adUnitId, double revenue) {
        unit(adUnitId).revenue = revenue;
    }

    /** false: a shown ad of this unit never displays (no callback at all after show). */
    public static void setDisplays(String adUnitId, boolean displays) {
        unit(adUnitId).displays = displays;
    }

    /** rewards false: a rewarded ad of this unit closes without paying a reward. */
    public static void setReward(String adUnitId, String label, int amount, boolean rewards) {
        Unit unit = unit(adUnitId);
        unit.rewardLabel = label;
        unit.rewardAmount = amount;
        unit.rewards = rewards;
    }

    public static void recordLoad(String adUnitId) {
        loadRequests.add(adUnitId);
    }

    public static void reset() {
        units.clear();
        loadRequests.clear();
        remoteConfig.clear();
        attribution.clear();
        inEea = true;
        consentRequestFails = false;
        com.google.android.ump.UserMessagingPlatform.reset();
        com.google.android.gms.ads.MobileAds.reset();
        com.applovin.sdk.AppLovinSdk.reset();
        com.applovin.sdk.AppLovinPrivacySettings.reset();
        com.google.firebase.crashlytics.FirebaseCrashlytics.reset();
        com.adsdk.oxadjustplugin.OxAdjustPlugin.reset();
        com.adsdk.oxfbplugin.OxFBPlugin.reset();
        com.adsdk.oxtaplugin.OxTAPlugin.reset();
        com.adsdk.oxdiscoveryplugin.OxDiscoveryPlugin.reset();
        com.prilaren.firebase.plugin.OxFirebasePlugin.reset();
        com.prilaren.amazon.adapter.OxApsManager.reset();
    }
}
