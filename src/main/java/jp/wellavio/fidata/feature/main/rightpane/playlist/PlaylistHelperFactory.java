/*
 * Builds a PlaylistPaneViewModel from a PlayerController, a SourceAccessor and a
 * SchedulerProvider. The constructor only stores the providers. get() resolves them in that order,
 * and newInstance constructs a new view model from the results.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

public final class PlaylistHelperFactory implements dagger.internal.Factory<PlaylistPaneViewModel> {
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    /**
     * Supplies the SourceAccessor that is passed as the second constructor argument, between the
     * controller and the schedulers.
     */
    private final javax.inject.Provider<SourceAccessor> sourceAccessorProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;

    public PlaylistHelperFactory(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SourceAccessor> provider2, javax.inject.Provider<SchedulerProvider> provider3) {
        this.controllerRepositoryProvider = provider;
        this.sourceAccessorProvider = provider2;
        this.serviceProvider = provider3;
    }

    public static PlaylistHelperFactory create(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SourceAccessor> provider2, javax.inject.Provider<SchedulerProvider> provider3) {
        return new PlaylistHelperFactory(provider, provider2, provider3);
    }

    @Override
    public PlaylistPaneViewModel get() {
        return newInstance(this.controllerRepositoryProvider.get(), this.sourceAccessorProvider.get(), this.serviceProvider.get());
    }

    /**
     * Static route for callers with ready instances; the argument order of controller, source
     * accessor and schedulers must match the view model constructor.
     */
    public static PlaylistPaneViewModel newInstance(PlayerController keyValueStoreService, SourceAccessor clientService, SchedulerProvider appSchedulers) {
        return new PlaylistPaneViewModel(keyValueStoreService, clientService, appSchedulers);
    }
}
