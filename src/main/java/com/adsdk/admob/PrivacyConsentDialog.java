/*
 * Shows a non-cancelable consent dialog that names the host app and records the user's choice in
 * the ConsentManager preferences. Accept stores 1, tells ConsentManager the dialog is done and
 * then closes. More opens ConsentPromptDialog and closes this dialog without storing anything.
 * Each step also sends an analytics event.
 */
package com.adsdk.admob;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.adsdk.android.ads.util.AppUtils;
import com.prilaren.core.R;

public class PrivacyConsentDialog extends Dialog  {

    /**
     * Stays -1 until the accept button sets it to 1; no path in this class sets any other value.
     */
    public int consentChoice = -1;

    public PrivacyConsentDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdAnalytics.trackEvent("show_sdk_consent_privacy", null);
        setContentView(R.layout.prilaren_consent_privacy_fragment);
        setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch closes the dialog, so only the two buttons
        // dismiss it.
        setCancelable(false);

        String defaultAppName = context.getString(R.string.prilaren_consent_privacy_app_name_default);
        String appName = AppUtils.getAppName(context);
        String shownAppName;
        // Falls back to the default app-name string when AppUtils returns null or empty, and the
        // chosen name fills the placeholder in the content template.
        if (!TextUtils.isEmpty(appName)) {
            shownAppName = appName;
        } else {
            shownAppName = defaultAppName;
        }

        String privacyContent = String.format(context.getString(R.string.prilaren_consent_privacy_content), shownAppName);
        AppCompatTextView consent_privacy_content = findViewById(R.id.prilaren_consent_privacy_content);
        consent_privacy_content.setText(privacyContent);

        findViewById(R.id.prilaren_consent_privacy_accept).setOnClickListener(view -> onAcceptClicked(context, view));
        findViewById(R.id.prilaren_consent_privacy_more).setOnClickListener(view -> onMoreClicked(context ,view));
    }



    private void onAcceptClicked(Context context ,View v) {
        AdAnalytics.trackEvent("click_sdk_consent_save_accept" ,null);
        consentChoice = 1;
        saveConsent(1);
        ConsentManager.getInstance(context).onDialogDismissed();
        this.dismiss();
    }

    private void onMoreClicked(Context context,View v) {
        AdAnalytics.trackEvent("click_sdk_consent_more" ,null);
        new ConsentPromptDialog(context).show();
        this.dismiss();
    }


    public final void saveConsent(int consent) {

        // Any value other than 1, including -1, is tracked as a no.
        if (consent == 1) {
            AdAnalytics.trackEvent("consent_gdpr_yes" ,null);
        }else {
            AdAnalytics.trackEvent("consent_gdpr_no" ,null);
        }

       var preferences = ConsentManager.getInstance(this.getContext()).getPreferences();
        // With no preferences object, the analytics event is still sent but nothing is stored.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (preferences.getInt("pref_custom_consent_string", -1) == -1 && consent == -1) {
                editor.remove("pref_custom_consent_string").apply();
            }
            editor.putInt("pref_custom_consent_string", consent).apply();

        }
    }


}
