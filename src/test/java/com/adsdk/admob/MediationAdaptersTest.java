/*
 * Drives each mediation adapter as an ad host would: a configuration built from a server-parameter
 * bundle whose "parameter" JSON carries the placement id, and a load callback. The load callback
 * and the ad callback it returns on success are dynamic proxies that append each call, in order,
 * to one list. Tests load, show and click through the main looper, then compare the whole ordered
 * list. Failure codes and messages are checked for empty placements and for no fill, and the last
 * test covers how the placement id is read.
 */
package com.adsdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInControl;

/** Each adapter run as a host runs it: a configuration with server parameters and a load callback. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class MediationAdaptersTest {

    // One entry per callback, in call order: the method name, plus ":" and type and amount for a
    // RewardItem, or ":" and the code for an AdError.
    private final List<String> events = new ArrayList<>();
    // Holds failure messages in the same order as the onFailure entries in events, so index 2 is
    // the third adapter to fail.
    private final List<String> failureMessages = new ArrayList<>();
    // The object the adapter handed to onSuccess, such as the native mapper read in the native
    // test.
    private Object loaded;
    private Activity activity;

    @Before
    public void setUp() {
        StandInControl.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // An empty id gives {"placementId":""}, which each adapter rejects with code 101 before any
    // load request is made.
    private static Bundle params(String placementId) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", "{\"placementId\":\"" + placementId + "\"}");
        return bundle;
    }

    /** The host's load callback; onSuccess returns an ad callback that records every event. */
    private MediationAdLoadCallback host() {
        // A single proxy implements all four ad callback interfaces, so every format reports into
        // the same list. The method name becomes the entry, and null is returned to the adapter.
        Object adCallback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
                MediationBannerAdCallback.class, MediationInterstitialAdCallback.class,
                MediationRewardedAdCallback.class, MediationNativeAdCallback.class}, (p, m, args) -> {
            String extra = "";
            // args is checked for null first because calls such as reportAdClicked take no
            // arguments and are recorded as the bare name.
            if (args != null && args[0] instanceof RewardItem) {
                extra = ":" + ((RewardItem) args[0]).getType() + ((RewardItem) args[0]).getAmount();
            } else if (args != null && args[0] instanceof AdError) {
                extra = ":" + ((AdError) args[0]).getCode();
            }
            events.add(m.getName() + extra);
            return null;
        });
        // onSuccess stores the ad and returns the recorder, so the adapter's later events land in
        // the same list. Any other method is treated as onFailure, and its first argument is read
        // as an AdError.
        return (MediationAdLoadCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediationAdLoadCallback.class}, (p, m, args) -> {
                    if (m.getName().equals("onSuccess")) {
                        loaded = args[0];
                        events.add("onSuccess");
                        return adCallback;
                    }
                    events.add("onFailure:" + ((AdError) args[0]).getCode());
                    failureMessages.add(((AdError) args[0]).getMessage());
                    return null;
                });
    }

    private static void idle() {
        // Runs only the tasks already due without moving the clock, unlike the one-second idleFor
        // in AdAnalyticsTest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the ad, lets it open, then clicks it the way the SDK reports a click. */
    private void showAndClick(Object adapter, String adField, Runnable show) throws Exception {
        // Reflection reaches the adapter's private loaded ad. The field name must match the
        // adapter's declaration or the test throws NoSuchFieldException.
        Field field = adapter.getClass().getDeclaredField(adField);
        field.setAccessible(true);
        StandInAds.FullScreen ad = (StandInAds.FullScreen) field.get(adapter);
        show.run();
        // Runs just the first queued task so the ad is opened before the click. That puts
        // reportAdClicked between onAdOpened and reportAdImpression in the expected lists.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ad.getFullScreenContentCallback().onAdClicked();
        idle();
    }

    @Test
    public void bannerLoadsThenReportsImpressionAndClick() {
        AdmobBannerAd banner = new AdmobBannerAd(
                new MediationBannerAdConfiguration(activity, params("banner-1"), AdSize.BANNER), host());
        banner.loadAd();
        idle();
        // The impression is reported only once the banner view is attached and the looper runs,
        // and the click comes after it.
        activity.setContentView(banner.getView());
        idle();
        banner.getView().performClick();
        idle();
        assertEquals(List.of("onSuccess", "reportAdImpression", "reportAdClicked"), events);
        // Holds the placement ids the network was asked to load: here exactly one, for one load.
        assertEquals(List.of("banner-1"), StandInControl.loadRequests);
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        AdmobInterstitialAdapter adapter = new AdmobInterstitialAdapter(
                new MediationInterstitialAdConfiguration(activity, params("inter-1")), host());
        adapter.loadAd();
        idle();
        showAndClick(adapter, "interstitialAd", () -> adapter.showAd(activity));
        assertEquals(List.of("onSuccess", "onAdOpened", "reportAdClicked", "reportAdImpression", "onAdClosed"), events);
    }

    @Test
    public void rewardedLoadsShowsPaysAndCloses() throws Exception {
        AdmobRewardedAdapter adapter = new AdmobRewardedAdapter(
                new MediationRewardedAdConfiguration(activity, params("rv-1")), host());
        adapter.loadAd();
        idle();
        showAndClick(adapter, "rewardedAd", () -> adapter.showAd(activity));
        // The RewardItem with type "coins" and amount 10 is recorded as "coins10", paid after the
        // impression and before the close.
        assertEquals(List.of("onSuccess", "onAdOpened", "reportAdClicked", "reportAdImpression",
                "onUserEarnedReward:coins10", "onAdClosed"), events);
    }

    @Test
    public void nativeLoadsAMapperWithTheAdsAssets() {
        new AdmobNativeAdapter(new MediationNativeAdConfiguration(activity, params("native-1")), host()).loadAd();
        idle();
        assertEquals(List.of("onSuccess"), events);
        NativeAdMapper mapper = (NativeAdMapper) loaded;
        assertEquals("Headline native-1", mapper.getHeadline());
        // The media aspect ratio is width over height: 1200 / 628 ≈ 1.911.
        assertEquals(1200 / 628f, mapper.getMediaContentAspectRatio(), 0.001f);
        assertTrue(mapper.getAdChoicesContent() instanceof ImageView);
    }

    @Test
    public void facebookAdapterLoadsAndPaysTheReward() {
        RewardedInterstitialAdapter adapter = new RewardedInterstitialAdapter(
                new MediationRewardedAdConfiguration(activity, params("fb-1")), host(), new AdViewFactory());
        adapter.loadAd();
        idle();
        adapter.showAd(activity);
        idle();
        adapter.showAd(activity); // the ad was used up by the first show
        assertEquals(List.of("onSuccess", "onAdOpened", "reportAdImpression", "onUserEarnedReward:1",
                "onAdClosed", "onAdFailedToShow:102"), events);
        assertEquals(List.of("fb-1"), StandInControl.loadRequests);
    }

    @Test
    public void emptyPlacementFailsWith101AndNoFillPassesTheNetworkError() {
        new AdmobBannerAd(new MediationBannerAdConfiguration(activity, params(""), AdSize.BANNER), host()).loadAd();
        new AdmobInterstitialAdapter(new MediationInterstitialAdConfiguration(activity, params("")), host()).loadAd();
        new AdmobRewardedAdapter(new MediationRewardedAdConfiguration(activity, params("")), host()).loadAd();
        new AdmobNativeAdapter(new MediationNativeAdConfiguration(activity, params("")), host()).loadAd();
        new RewardedInterstitialAdapter(new MediationRewardedAdConfiguration(activity, params("")), host(),
                new AdViewFactory()).loadAd();
        // None of the five empty-placement loads reached the network.
        assertEquals(List.of(), StandInControl.loadRequests);
        // Makes "empty" a no-fill placement. The interstitial and Facebook adapters then pass the
        // network's own codes, 3 and 1001, to the host unchanged instead of 101.
        StandInControl.setFills("empty", false);
        new AdmobInterstitialAdapter(new MediationInterstitialAdConfiguration(activity, params("empty")), host()).loadAd();
        new RewardedInterstitialAdapter(new MediationRewardedAdConfiguration(activity, params("empty")), host(),
                new AdViewFactory()).loadAd();
        idle();
        assertEquals(List.of("onFailure:101", "onFailure:101", "onFailure:101", "onFailure:101", "onFailure:101",
                "onFailure:3", "onFailure:1001"), events);
        // Entries 2 and 3 are the rewarded and native failures, in the order the adapters were
        // created.
        assertTrue(failureMessages.get(2).startsWith("Failed to load rewarded ad"));
        assertTrue(failureMessages.get(3).startsWith("Failed to load native ad"));
    }

    @Test
    public void placementIdIsReadFromTheParameterJson() {
        Bundle bundle = new Bundle();
        assertEquals("abc", placement(params("abc")));
        assertEquals("", placement(bundle));
        bundle.putString("parameter", "not json");
        assertEquals("", placement(bundle));
        bundle.putString("parameter", "{\"id\":\"abc\"}");
        assertEquals("", placement(bundle));
    }

    private String placement(Bundle serverParameters) {
        // Wraps the bundle in a base MediationAdConfiguration, the type getPlacementId takes.
        return AdmobUtils.INSTANCE.getPlacementId(new MediationAdConfiguration(activity, serverParameters));
    }
}
