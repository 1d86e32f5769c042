/*
 * Consent through the public calls, on the UMP and AppLovin stand-ins: the check, the is-subject
 * answer, showing the form or the SDK's own dialogs, the stored answer reaching the SDK, and the
 * tool chosen by the remote style.
 */
package com.adsdk.android.ads.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.adsdk.admob.ConsentManager;
import com.adsdk.admob.ConsentPromptDialog;
import com.adsdk.admob.HelperActivityUtil;
import com.adsdk.admob.PrivacyConsentDialog;
import com.adsdk.android.ads.OxAdSdkManager;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.prilaren.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInControl;

@RunWith(RobolectricTestRunner.class)
public class OxConsentManagerTest {

    private Activity activity;
    private int dismissed;
    /**
     * Counts the dismiss callbacks from the consent form or dialogs; the tests use it to tell a
     * shown and finished form from a refused show.
     */
    private final ConsentDialogDismissCallback callback = () -> dismissed++;

    @Before
    public void setUp() {
        StandInControl.reset();
        // The stand-ins start afresh, so the MAX backend must start again too.
        HelperActivityUtil.getInstance().sdkInitialized = false;
        // The consent singletons also start afresh: ConsentManager's instance is nulled, and
        // GdprConsentHolder is initialized again with the new activity and its tool cleared.
        ConsentManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdprConsentHolder.INSTANCE.initialize(activity);
        GdprConsentHolder.INSTANCE.setGdprTool(null);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the consent check with the given tool and returns the Boolean it reported after idling,
     * or null if no answer arrived.
     */
    private Boolean check(GDPRTool tool) {
        Boolean[] result = new Boolean[1];
        OxConsentManager.getInstance().initialize(activity, tool, "https://example.com/privacy", r -> result[0] = r);
        idle();
        return result[0];
    }

    /**
     * Returns whether showConsentDialog accepted the request, then idles so that the form's or
     * dialog's result has run.
     */
    private boolean show(boolean force) {
        boolean shown = OxConsentManager.getInstance().showConsentDialog(activity, force, callback);
        idle();
        return shown;
    }

    private void startMax() {
        OxAdSdkManager.getInstance().initialize(activity, 0, null);
        idle();
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * The stored answer under pref_custom_consent_string: -1 when none exists, 1 after accept and
     * 0 after decline, as the MAX tests check.
     */
    private int storedConsent() {
        return ConsentManager.getInstance(activity).getPreferences().getInt("pref_custom_consent_string", -1);
    }

    @Test
    public void umpInEeaShowsFormOnceUnlessForced() {
        // In the EEA the UMP check answers TRUE; the first show displays the form and dismisses
        // once, and a second unforced show is refused without calling back.
        assertEquals(Boolean.TRUE, check(GDPRTool.GOOGLE_UMP));
        assertTrue(OxConsentManager.getInstance().isSubjectToGDPR());
        assertTrue(show(false));
        assertEquals(1, dismissed);
        assertFalse(show(false));
        assertEquals(1, dismissed);
        // Forced: the privacy options form is shown again.
        assertTrue(show(true));
        assertEquals(2, dismissed);
    }

    @Test
    public void umpOutsideEeaIsNotSubject() {
        // Outside the EEA the user is not subject, and an unforced show is refused.
        StandInControl.inEea = false;
        assertEquals(Boolean.FALSE, check(GDPRTool.GOOGLE_UMP));
        assertFalse(OxConsentManager.getInstance().isSubjectToGDPR());
        assertFalse(show(false));
    }

    @Test
    public void umpFailingRequestAnswersFalse() {
        // A failing consent request answers FALSE rather than leaving the result null.
        StandInControl.consentRequestFails = true;
        assertEquals(Boolean.FALSE, check(GDPRTool.GOOGLE_UMP));
    }

    @Test
    public void umpFormAlreadyShowingIsNotShownAgain() {
        check(GDPRTool.GOOGLE_UMP);
        // There is no idle between the two calls, so the first form is still showing when the
        // forced call comes; that call is refused, and only one dismissal follows.
        assertTrue(OxConsentManager.getInstance().showConsentDialog(activity, false, callback));
        assertFalse(OxConsentManager.getInstance().showConsentDialog(activity, true, callback));
        idle();
        assertEquals(1, dismissed);
    }

    @Test
    public void maxAnswersAppLovinConsentStateAndAcceptGrantsConsent() {
        // MAX must be started so that AppLovin's configuration exists; the MAX check answers the
        // same as whether that configuration's consent dialog state is APPLIES.
        startMax();
        boolean applies = AppLovinSdk.getInstance(activity).getConfiguration().getConsentDialogState()
                == AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
        assertTrue(applies);
        assertEquals(applies, check(GDPRTool.MAX));
        assertTrue(OxConsentManager.getInstance().isSubjectToGDPR());

        assertTrue(show(false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyConsentDialog);
        // The privacy text starts with the app's label followed by a space.
        CharSequence text = ((TextView) dialog.findViewById(R.id.prilaren_consent_privacy_content)).getText();
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        assertTrue(text.toString(), text.toString().startsWith(appName + " "));

        // Accept closes the dialog, stores 1, grants AppLovin consent and calls back once.
        click(R.id.prilaren_consent_privacy_accept);
        assertFalse(dialog.isShowing());
        assertEquals(1, storedConsent());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(1, dismissed);
        // An answer is stored, so only a forced show asks again.
        assertFalse(show(false));
        // A forced show with an answer already stored opens ConsentPromptDialog rather than the
        // privacy dialog.
        assertTrue(show(true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConsentPromptDialog);
    }

    @Test
    public void maxMoreOpensPromptWhoseDeclineDeniesConsent() {
        startMax();
        check(GDPRTool.MAX);
        assertTrue(show(false));
        // More swaps to the prompt dialog without storing anything yet, so the stored value stays
        // -1.
        click(R.id.prilaren_consent_privacy_more);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ConsentPromptDialog);
        assertEquals(-1, storedConsent());

        // Decline stores 0 and sets AppLovin consent to false while marking it as set.
        click(R.id.prilaren_consent_prompt_decline);
        assertFalse(prompt.isShowing());
        assertEquals(0, storedConsent());
        assertTrue(AppLovinPrivacySettings.isUserConsentSet(activity));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(1, dismissed);
    }

    @Test
    public void maxDialogAlreadyShowingIsNotShownAgain() {
        startMax();
        check(GDPRTool.MAX);
        assertTrue(show(false));
        Dialog first = ShadowDialog.getLatestDialog();
        // While the first dialog is showing, even a forced show is refused and no new dialog
        // appears.
        assertFalse(show(true));
        assertTrue(ShadowDialog.getLatestDialog() == first);
    }

    @Test
    public void remoteStyleChoosesToolForNextInitialize() {
        startMax();
        // The remote style is read when the fetch completes and overrides the tool passed to the
        // next check, so "Max" with GOOGLE_UMP passed still shows PrivacyConsentDialog.
        StandInControl.remoteConfig.put("adsdk_gdpr_style", "Max");
        OxAdSdkManager.getInstance().onRemoteConfigFetchCompleted();
        check(GDPRTool.GOOGLE_UMP);
        assertTrue(show(false));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyConsentDialog);
        ShadowDialog.getLatestDialog().dismiss();

        StandInControl.remoteConfig.put("adsdk_gdpr_style", "UMP");
        OxAdSdkManager.getInstance().onRemoteConfigFetchCompleted();
        // ShadowDialog is reset before the check, so the null latest dialog below shows that the
        // "UMP" style, chosen over the MAX tool passed in, opened no Android Dialog.
        ShadowDialog.reset();
        check(GDPRTool.MAX);
        assertTrue(show(false));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, dismissed);
    }
}
