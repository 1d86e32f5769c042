/*
 * Holds the configuration values of a backend; the consent dialog state is UNKNOWN until the
 * backend sets it.
 */
package com.adsdk.android.ads.config;

public class PrilaRenConfigurationImpl implements PrilaRenConfiguration {

    private ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    @Override
    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public void setConsentDialogState(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }
}
