/*
 * Builds a RendererItemDataListViewModelImpl from a PlayerController and a SchedulerProvider. The
 * constructor only keeps the two providers. get() pulls one value from each and passes them to
 * newInstance, which calls the constructor, so every get() returns a new view model. create() is a
 * static shorthand for the constructor.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

public final class RendererSelectDetailOneDepFactory implements dagger.internal.Factory<RendererItemDataListViewModelImpl> {
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;

    public RendererSelectDetailOneDepFactory(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    public static RendererSelectDetailOneDepFactory create(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        return new RendererSelectDetailOneDepFactory(provider, provider2);
    }

    @Override
    public RendererItemDataListViewModelImpl get() {
        // Java evaluates arguments left to right, so the PlayerController provider is queried
        // before the SchedulerProvider one; an exception from either stops construction.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get());
    }

    public static RendererItemDataListViewModelImpl newInstance(PlayerController keyValueStoreService, SchedulerProvider appSchedulers) {
        return new RendererItemDataListViewModelImpl(keyValueStoreService, appSchedulers);
    }
}
