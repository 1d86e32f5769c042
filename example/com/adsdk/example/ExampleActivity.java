/*
 * The example app: an Activity that uses the library as an app would. It checks consent, starts
 * the SDK on the platform given in its intent (0 MAX, 1 AdMob), then shows a banner, an
 * interstitial and a rewarded ad one after the other, logging every listener callback under the
 * tag "AdSdkExample".
 */
package com.adsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.banner.BannerAdListener;
import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.OxConsentManager;
import com.adsdk.android.ads.interstitial.InterstitialAdListener;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.adsdk.android.ads.rewarded.RewardedAdListener;

/**
 * Runs a fixed ad sequence in which each step starts from the callback of the one before. onCreate
 * starts both the consent setup and the SDK setup. The SDK-started callback opens the banner. The
 * banner's displayed callback opens the interstitial, whose closed callback destroys it and opens
 * the rewarded ad. The rewarded ad's closed callback destroys it and logs the lifetime value. A
 * failed load, or a failed interstitial display, only logs, so the sequence stops at that step.
 */
public class ExampleActivity extends Activity {

    public static final String TAG = "AdSdkExample";
    public static final String EXTRA_PLATFORM = "platform";

    /**
     * Serves both as the whole content view and as the banner's parent, so its child count shows
     * whether the banner view was attached.
     */
    private FrameLayout bannerContainer;
    /**
     * The helpers are kept in fields because their own listeners call showAd and destroyAd on the
     * same instance.
     */
    private OxBannerAdHelper banner;
    private OxInterstitialAdHelper interstitial;
    private OxRewardedAdHelper rewarded;

    /**
     * Every message goes under TAG, the only tag ExampleHost prints after the run.
     */
    private static void log(String message) {
        Log.i(TAG, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerContainer = new FrameLayout(this);
        setContentView(bannerContainer);
        // Without the extra the platform is 0, so both the consent tool and the SDK use MAX; any
        // value other than 0 picks Google UMP for consent and is still passed unchanged to the
        // SDK.
        int platform = getIntent().getIntExtra(EXTRA_PLATFORM, 0);

        // Consent and SDK setup are started together, and the ad sequence waits only on the SDK
        // callback, not on the consent answer.
        OxConsentManager.getInstance().initialize(this, platform == 0 ? GDPRTool.MAX : GDPRTool.GOOGLE_UMP,
                "https://example.com/privacy", subject -> {
                    log("consent: subject to GDPR = " + subject);
                    if (subject) {
                        // The dialog is shown only when the callback reports the user as subject
                        // to GDPR, and the returned flag is logged.
                        boolean shown = OxConsentManager.getInstance().showConsentDialog(this, false,
                                () -> log("consent: dialog dismissed"));
                        log("consent: dialog shown = " + shown);
                    }
                });
        OxAdSdkManager.getInstance().initialize(this, platform, () -> {
            log("SDK started on platform " + platform);
            showBanner();
        });
    }

    private void showBanner() {
        // Two unit ids are passed as one comma-separated string; ExampleHost configures the first,
        // banner-nofill, not to fill.
        banner = OxBannerAdHelper.createAd(this, "banner-nofill,banner-unit");
        banner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                log("banner: loaded");
                // The banner is placed into the container under placement "home" only after it has
                // loaded.
                banner.showAd(bannerContainer, "home");
            }

            @Override
            public void onAdLoadFailed(String errorCode, String errorMsg) {
                log("banner: load failed " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAdDisplayed() {
                log("banner: displayed, " + bannerContainer.getChildCount() + " view in its container");
                // The interstitial is requested only once the banner is on screen.
                showInterstitial();
            }

            @Override
            public void onAdClicked() {
                log("banner: clicked");
            }
        });
        banner.loadAd();
    }

    private void showInterstitial() {
        interstitial = OxInterstitialAdHelper.createAd(this, "inter-unit");
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                log("interstitial: loaded");
                interstitial.showAd("level_end");
            }

            @Override
            public void onAdLoadFailed(String errorCode, String errorMsg) {
                log("interstitial: load failed " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAdDisplayed() {
                log("interstitial: displayed");
            }

            @Override
            public void onAdDisplayFailed(String errorCode, String errorMsg) {
                log("interstitial: display failed " + errorMsg);
            }

            @Override
            public void onAdClosed() {
                log("interstitial: closed");
                // The interstitial is released before the rewarded ad is created, so at most one
                // full-screen helper is alive at a time.
                interstitial.destroyAd();
                showRewarded();
            }
        });
        interstitial.loadAd();
    }

    private void showRewarded() {
        rewarded = OxRewardedAdHelper.createAd(this, "rewarded-unit");
        rewarded.setAdListener(new RewardedAdListener() {
            @Override
            public void onAdLoaded() {
                log("rewarded: loaded");
                rewarded.showAd("bonus");
            }

            @Override
            public void onAdLoadFailed(String errorCode, String errorMsg) {
                log("rewarded: load failed " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAdDisplayed() {
                log("rewarded: displayed");
            }

            @Override
            public void onUserRewarded(AdReward reward) {
                // The amount and label come from the AdReward the SDK hands to this callback.
                log("rewarded: user rewarded with " + reward.getAmount() + " " + reward.getLabel());
            }

            @Override
            public void onAdClosed() {
                log("rewarded: closed");
                rewarded.destroyAd();
                // This is the last step, logged after the rewarded ad has closed and been
                // destroyed.
                log("example done, lifetime ad value " + OxAdSdkManager.getInstance().getLtAdValue());
            }
        });
        rewarded.loadAd();
    }
}
