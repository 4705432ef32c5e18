/*
 * Builds a ButtonControlViewModel from a PlayerController and a SchedulerProvider. get() resolves
 * both providers and passes them to newInstance, which calls the constructor, so every get()
 * returns a distinct object.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

public final class ButtonControlOneDepFactory implements dagger.internal.Factory<ButtonControlViewModel> {
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;

    public ButtonControlOneDepFactory(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    /**
     * Static shorthand for the constructor; it stores the providers without resolving them.
     */
    public static ButtonControlOneDepFactory create(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        return new ButtonControlOneDepFactory(provider, provider2);
    }

    @Override
    public ButtonControlViewModel get() {
        // Providers are resolved left to right, PlayerController then SchedulerProvider; an
        // exception from a provider propagates and no view model is created.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get());
    }

    public static ButtonControlViewModel newInstance(PlayerController keyValueStoreService, SchedulerProvider appSchedulers) {
        return new ButtonControlViewModel(keyValueStoreService, appSchedulers);
    }
}
