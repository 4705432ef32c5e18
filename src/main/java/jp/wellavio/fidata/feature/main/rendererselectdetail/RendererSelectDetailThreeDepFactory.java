package jp.wellavio.fidata.feature.main.rendererselectdetail;

import g.c.d_2;

import i.a.a;

import app.preferences.ControllerRepository;
import app.preferences.DeviceSelectionRepository;
import app.core.SchedulerProvider;

/**
 * Creates a new DefaultRendererViewModelImpl on every get(). The fields are declared in a
 * different order from the arguments.
 */
public final class RendererSelectDetailThreeDepFactory implements d_2<DefaultRendererViewModelImpl> {
    private final a<ControllerRepository> controllerRepositoryProvider;
    private final a<DeviceSelectionRepository> deviceSelectionRepositoryProvider;
    private final a<SchedulerProvider> serviceProvider;


    /**
     * Takes the scheduler second and the device selection repository third, so callers passing
     * arguments by position must follow this order.
     */
    public RendererSelectDetailThreeDepFactory(a<ControllerRepository> provider, a<SchedulerProvider> provider2, a<DeviceSelectionRepository> provider3) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
        this.deviceSelectionRepositoryProvider = provider3;
    }

    public static RendererSelectDetailThreeDepFactory create(a<ControllerRepository> provider, a<SchedulerProvider> provider2, a<DeviceSelectionRepository> provider3) {
        return new RendererSelectDetailThreeDepFactory(provider, provider2, provider3 );
    }

    @Override
    public DefaultRendererViewModelImpl get() {
        // Resolves the controller repository, then the scheduler, then device selection, matching
        // newInstance.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get(), this.deviceSelectionRepositoryProvider.get());
    }

    public static DefaultRendererViewModelImpl newInstance(final ControllerRepository keyValueStoreService, SchedulerProvider appSchedulers, DeviceSelectionRepository selectorService) {
        return new DefaultRendererViewModelImpl(keyValueStoreService, appSchedulers, selectorService);
    }
}
