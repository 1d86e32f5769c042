/*
 * Stand-in for com.google.android.ump.ConsentForm of Google's User Messaging Platform, of which
 * the project uses only the listener that hears a form's dismissal (with null or the error).
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
