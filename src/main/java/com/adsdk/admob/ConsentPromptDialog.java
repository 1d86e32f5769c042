/*
 * Shows a non-cancelable dialog that asks the user to allow or decline personalized ads, opened by
 * PrivacyConsentDialog's More button or by ConsentManager.showPromptDialog. Accept stores 1 and
 * Decline stores 0 in the ConsentManager preferences, the same way PrivacyConsentDialog does; then
 * ConsentManager hears that the dialog is done and the dialog closes. Each step also sends an
 * analytics event.
 */
package com.adsdk.admob;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;

import com.prilaren.core.R;

public class ConsentPromptDialog extends Dialog {

    public ConsentPromptDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdAnalytics.trackEvent("show_sdk_consent_prompt", null);
        setContentView(R.layout.prilaren_consent_prompt_fragment);
        setCanceledOnTouchOutside(false);
        // Only the two buttons close the dialog, so every close stores an answer.
        setCancelable(false);

        findViewById(R.id.prilaren_consent_prompt_accept).setOnClickListener(view -> onChoice(context, 1));
        findViewById(R.id.prilaren_consent_prompt_decline).setOnClickListener(view -> onChoice(context, 0));
    }

    private void onChoice(Context context, int consent) {
        AdAnalytics.trackEvent(consent == 1 ? "click_sdk_consent_prompt_accept" : "click_sdk_consent_prompt_decline", null);
        saveConsent(consent);
        ConsentManager.getInstance(context).onDialogDismissed();
        this.dismiss();
    }

    /**
     * Stores 1 (accepted) or 0 (declined) under pref_custom_consent_string; ConsentManager hears
     * the change and passes it on to the SDK.
     */
    public final void saveConsent(int consent) {
        if (consent == 1) {
            AdAnalytics.trackEvent("consent_gdpr_yes", null);
        } else {
            AdAnalytics.trackEvent("consent_gdpr_no", null);
        }

        SharedPreferences preferences = ConsentManager.getInstance(this.getContext()).getPreferences();
        if (preferences != null) {
            preferences.edit().putInt("pref_custom_consent_string", consent).apply();
        }
    }
}
