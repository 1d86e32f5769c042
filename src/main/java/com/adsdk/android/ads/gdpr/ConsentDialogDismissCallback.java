/*
 * Tells the app that the consent dialog or form it asked for has been closed.
 */
package com.adsdk.android.ads.gdpr;

public interface ConsentDialogDismissCallback {
    void onDismiss();
}
