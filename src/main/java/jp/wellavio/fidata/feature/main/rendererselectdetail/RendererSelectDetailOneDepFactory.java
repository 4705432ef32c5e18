package jp.wellavio.fidata.feature.main.rendererselectdetail;

import g.c.d_2;

import i.a.a;

import app.preferences.ControllerRepository;
import app.core.SchedulerProvider;

/**
 * Creates a new RendererItemDataListViewModelImpl on every get(). It takes the same two dependency
 * types as RendererSelectDetailTwoDepFactory.
 */
public final class RendererSelectDetailOneDepFactory implements d_2<RendererItemDataListViewModelImpl> {
    private final a<ControllerRepository> controllerRepositoryProvider;
    private final a<SchedulerProvider> serviceProvider;

    public RendererSelectDetailOneDepFactory(a<ControllerRepository> provider, a<SchedulerProvider> provider2) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    public static RendererSelectDetailOneDepFactory create(a<ControllerRepository> provider, a<SchedulerProvider> provider2) {
        return new RendererSelectDetailOneDepFactory(provider, provider2);
    }

    @Override
    public RendererItemDataListViewModelImpl get() {
        // The controller repository is resolved before the scheduler provider.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get());
    }

    /**
     * Builds directly from ready instances, without consulting the providers.
     */
    public static RendererItemDataListViewModelImpl newInstance(ControllerRepository keyValueStoreService, SchedulerProvider appSchedulers) {
        return new RendererItemDataListViewModelImpl(keyValueStoreService, appSchedulers);
    }
}
