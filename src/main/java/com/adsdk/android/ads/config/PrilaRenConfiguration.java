/*
 * The SDK configuration that a started backend reports; for now whether the consent dialog
 * applies to this user.
 */
package com.adsdk.android.ads.config;

public interface PrilaRenConfiguration {

    enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    ConsentDialogState getConsentDialogState();
}
