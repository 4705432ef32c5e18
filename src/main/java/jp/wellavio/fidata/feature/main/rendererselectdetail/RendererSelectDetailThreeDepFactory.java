/*
 * Builds a DefaultRendererViewModelImpl from a PlayerController, a SchedulerProvider and a
 * DeviceSelectionRepository. get() draws one instance from each stored provider and hands them to
 * newInstance, which constructs a new view model on every call.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail;



import app.preferences.PlayerController;
import app.preferences.DeviceSelectionRepository;
import app.core.SchedulerProvider;

public final class RendererSelectDetailThreeDepFactory implements dagger.internal.Factory<DefaultRendererViewModelImpl> {
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    private final javax.inject.Provider<DeviceSelectionRepository> deviceSelectionRepositoryProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;


    /**
     * The parameter order is PlayerController, SchedulerProvider, DeviceSelectionRepository,
     * unlike the field order; create, get and newInstance all keep this same order.
     */
    public RendererSelectDetailThreeDepFactory(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2, javax.inject.Provider<DeviceSelectionRepository> provider3) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
        this.deviceSelectionRepositoryProvider = provider3;
    }

    public static RendererSelectDetailThreeDepFactory create(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2, javax.inject.Provider<DeviceSelectionRepository> provider3) {
        return new RendererSelectDetailThreeDepFactory(provider, provider2, provider3 );
    }

    @Override
    public DefaultRendererViewModelImpl get() {
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get(), this.deviceSelectionRepositoryProvider.get());
    }

    /**
     * This static path skips the providers, so callers can pass ready instances directly; the
     * final modifier on the first parameter only bars reassigning it inside this method.
     */
    public static DefaultRendererViewModelImpl newInstance(final PlayerController keyValueStoreService, SchedulerProvider appSchedulers, DeviceSelectionRepository selectorService) {
        return new DefaultRendererViewModelImpl(keyValueStoreService, appSchedulers, selectorService);
    }
}
