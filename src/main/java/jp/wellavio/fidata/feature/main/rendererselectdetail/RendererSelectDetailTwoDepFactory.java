package jp.wellavio.fidata.feature.main.rendererselectdetail;

import g.c.d_2;

import i.a.a;

import app.preferences.ControllerRepository;
import app.core.SchedulerProvider;

/**
 * Creates a new CurrentRendererItemDataViewModelImpl on every get() from a ControllerRepository
 * and a SchedulerProvider.
 */
public final class RendererSelectDetailTwoDepFactory implements d_2<CurrentRendererItemDataViewModelImpl> {
    private final a<ControllerRepository> controllerRepositoryProvider;
    private final a<SchedulerProvider> serviceProvider;


    public RendererSelectDetailTwoDepFactory(a<ControllerRepository> provider, a<SchedulerProvider> provider2) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    public static RendererSelectDetailTwoDepFactory create(a<ControllerRepository> provider, a<SchedulerProvider> provider2) {
        return new RendererSelectDetailTwoDepFactory(provider, provider2);
    }

    @Override
    public CurrentRendererItemDataViewModelImpl get() {
        // The repository is resolved before the scheduler, matching the parameter order of
        // newInstance.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get());
    }

    /**
     * Static path for callers that already hold both instances; the providers are not consulted.
     */
    public static CurrentRendererItemDataViewModelImpl newInstance(ControllerRepository keyValueStoreService, SchedulerProvider appSchedulers) {
        return new CurrentRendererItemDataViewModelImpl(keyValueStoreService, appSchedulers);
    }
}
