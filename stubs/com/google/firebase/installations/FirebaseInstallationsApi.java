/*
 * Stand-in for Firebase's com.google.firebase.installations.FirebaseInstallationsApi (the Firebase
 * SDK is not served here). The project only passes it around as a value (FirebaseInstanceFactory),
 * so it has no members; a run supplies any implementation.
 */
package com.google.firebase.installations;

public interface FirebaseInstallationsApi {
}
