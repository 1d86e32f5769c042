/*
 * One Firebase-backed instance as the injection framework assembles it: the app, the blocking and
 * the background dispatcher, and the installations API it was built with, kept unchanged.
 */
package firebase.factories;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallationsApi;

import kotlin.coroutines.CoroutineContext;

public final class FirebaseInstance {

    public final FirebaseApp firebaseApp;
    public final CoroutineContext blockingDispatcher;
    public final CoroutineContext backgroundDispatcher;
    public final FirebaseInstallationsApi firebaseInstallationsApi;

    public FirebaseInstance(FirebaseApp firebaseApp, CoroutineContext blockingDispatcher, CoroutineContext backgroundDispatcher, FirebaseInstallationsApi firebaseInstallationsApi) {
        this.firebaseApp = firebaseApp;
        this.blockingDispatcher = blockingDispatcher;
        this.backgroundDispatcher = backgroundDispatcher;
        this.firebaseInstallationsApi = firebaseInstallationsApi;
    }
}
