/*
 * get() resolves both providers in argument order and forwards the results to the static
 * newInstance, which performs the construction.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

/**
 * Creates a new CurrentRendererItemDataViewModelImpl on every get() from a PlayerController
 * and a SchedulerProvider.
 */
public final class RendererSelectDetailTwoDepFactory implements dagger.internal.Factory<CurrentRendererItemDataViewModelImpl> {
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;


    public RendererSelectDetailTwoDepFactory(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    public static RendererSelectDetailTwoDepFactory create(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        return new RendererSelectDetailTwoDepFactory(provider, provider2);
    }

    @Override
    public CurrentRendererItemDataViewModelImpl get() {
        // The PlayerController provider is resolved first, then the SchedulerProvider; if either
        // throws, no view model is built.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get());
    }

    /**
     * Callable without a factory instance when both dependencies are already at hand; it performs
     * no checks and passes them straight to the constructor.
     */
    public static CurrentRendererItemDataViewModelImpl newInstance(PlayerController keyValueStoreService, SchedulerProvider appSchedulers) {
        return new CurrentRendererItemDataViewModelImpl(keyValueStoreService, appSchedulers);
    }
}
