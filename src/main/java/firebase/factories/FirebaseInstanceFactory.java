/*
 * Builds FirebaseInstance objects for an injection framework by taking each of the four
 * constructor dependencies from its own Provider. The instance path, reached through create
 * or the constructor, keeps the providers and resolves them again on every get call. newInstance
 * is the static path that takes already resolved values, and get delegates to it. Nothing is
 * cached here, so two get calls produce two separate FirebaseInstance objects.
 */
package firebase.factories;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallationsApi;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.coroutines.CoroutineContext;

public final class FirebaseInstanceFactory implements Factory<FirebaseInstance> {

    private final Provider<FirebaseApp> appProvider;

    /**
     * The blocking and background dispatchers share a type, so only argument position keeps them
     * apart; swapping them in a call still compiles.
     */
    private final Provider<CoroutineContext> blockingDispatcherProvider;

    private final Provider<CoroutineContext> backgroundDispatcherProvider;

    private final Provider<FirebaseInstallationsApi> firebaseInstallationsApiProvider;

    public FirebaseInstanceFactory(Provider<FirebaseApp> appProvider, Provider<CoroutineContext> blockingDispatcherProvider, Provider<CoroutineContext> backgroundDispatcherProvider, Provider<FirebaseInstallationsApi> firebaseInstallationsApiProvider) {
        this.appProvider = appProvider;
        this.blockingDispatcherProvider = blockingDispatcherProvider;
        this.backgroundDispatcherProvider = backgroundDispatcherProvider;
        this.firebaseInstallationsApiProvider = firebaseInstallationsApiProvider;
    }

    public static FirebaseInstanceFactory create(Provider<FirebaseApp> appProvider, Provider<CoroutineContext> blockingDispatcherProvider, Provider<CoroutineContext> backgroundDispatcherProvider, Provider<FirebaseInstallationsApi> firebaseInstallationsApiProvider) {
        return new FirebaseInstanceFactory(appProvider, blockingDispatcherProvider, backgroundDispatcherProvider, firebaseInstallationsApiProvider);
    }

    public static FirebaseInstance newInstance(FirebaseApp firebaseApp, CoroutineContext blockingDispatcher, CoroutineContext backgroundDispatcher, FirebaseInstallationsApi firebaseInstallationsApi) {
        return new FirebaseInstance(firebaseApp, blockingDispatcher, backgroundDispatcher, firebaseInstallationsApi);
    }

    @Override
    public FirebaseInstance get() {
        // Providers are queried in constructor-argument order, with the app first and the
        // installations API last.
        return newInstance(this.appProvider.get(), this.blockingDispatcherProvider.get(), this.backgroundDispatcherProvider.get(), this.firebaseInstallationsApiProvider.get());
    }
}
