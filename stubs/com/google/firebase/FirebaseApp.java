/*
 * Stand-in for Firebase's com.google.firebase.FirebaseApp (the Firebase SDK is not served here).
 * The project only passes it around as a value (FirebaseInstanceFactory); this keeps one default
 * app, made by initializeApp or on first getInstance, so a run has an instance to pass.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        return initializeApp(null);
    }
}
