/*
 * Builds FirebaseInstance objects for an injection framework by taking each of the four
 * constructor dependencies from its own ValueProvider. The instance path, reached through create
 * or the constructor, keeps the providers and resolves them again on every get call. newInstance
 * is the static path that takes already resolved values, and get delegates to it. Nothing is
 * cached here, so two get calls produce two separate FirebaseInstance objects.
 */
package firebase.factories;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallationsApi;

import dispatch.DispatcherContext;
import inject.InstanceFactory;
import providers.ValueProvider;

public final class FirebaseInstanceFactory implements InstanceFactory<FirebaseInstance> {

    private final ValueProvider<FirebaseApp> appProvider;

    /**
     * The blocking and background dispatchers share a type, so only argument position keeps them
     * apart; swapping them in a call still compiles.
     */
    private final ValueProvider<DispatcherContext> blockingDispatcherProvider;

    private final ValueProvider<DispatcherContext> backgroundDispatcherProvider;

    private final ValueProvider<FirebaseInstallationsApi> firebaseInstallationsApiProvider;

    public FirebaseInstanceFactory(ValueProvider<FirebaseApp> appProvider, ValueProvider<DispatcherContext> blockingDispatcherProvider, ValueProvider<DispatcherContext> backgroundDispatcherProvider, ValueProvider<FirebaseInstallationsApi> firebaseInstallationsApiProvider) {
        this.appProvider = appProvider;
        this.blockingDispatcherProvider = blockingDispatcherProvider;
        this.backgroundDispatcherProvider = backgroundDispatcherProvider;
        this.firebaseInstallationsApiProvider = firebaseInstallationsApiProvider;
    }

    public static FirebaseInstanceFactory create(ValueProvider<FirebaseApp> appProvider, ValueProvider<DispatcherContext> blockingDispatcherProvider, ValueProvider<DispatcherContext> backgroundDispatcherProvider, ValueProvider<FirebaseInstallationsApi> firebaseInstallationsApiProvider) {
        return new FirebaseInstanceFactory(appProvider, blockingDispatcherProvider, backgroundDispatcherProvider, firebaseInstallationsApiProvider);
    }

    public static FirebaseInstance newInstance(FirebaseApp firebaseApp, DispatcherContext blockingDispatcher, DispatcherContext backgroundDispatcher, FirebaseInstallationsApi firebaseInstallationsApi) {
        return new FirebaseInstance(firebaseApp, blockingDispatcher, backgroundDispatcher, firebaseInstallationsApi);
    }

    @Override
    public FirebaseInstance get() {
        // Providers are queried in constructor-argument order, with the app first and the
        // installations API last.
        return newInstance(this.appProvider.get(), this.blockingDispatcherProvider.get(), this.backgroundDispatcherProvider.get(), this.firebaseInstallationsApiProvider.get());
    }
}
