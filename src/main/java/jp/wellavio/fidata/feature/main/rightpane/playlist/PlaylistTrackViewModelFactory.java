/*
 * Builds a PlaylistTrackViewModel from a PlayerController, a ContainerStore and a
 * SchedulerProvider. get() resolves the three providers in that order and passes them to
 * newInstance, which calls the constructor, so a new view model results each time.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist;



import app.preferences.PlayerController;
import app.preferences.ContainerStore;
import app.core.SchedulerProvider;

public final class PlaylistTrackViewModelFactory implements dagger.internal.Factory<PlaylistTrackViewModel> {
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    /**
     * Source of the ContainerStore, which the view model receives as its second argument.
     */
    private final javax.inject.Provider<ContainerStore> containerStoreProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;

    public PlaylistTrackViewModelFactory(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<ContainerStore> provider2, javax.inject.Provider<SchedulerProvider> provider3) {
        this.controllerRepositoryProvider = provider;
        this.containerStoreProvider = provider2;
        this.serviceProvider = provider3;
    }

    public static PlaylistTrackViewModelFactory create(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<ContainerStore> provider2, javax.inject.Provider<SchedulerProvider> provider3) {
        return new PlaylistTrackViewModelFactory(provider, provider2, provider3);
    }

    @Override
    public PlaylistTrackViewModel get() {
        // Resolution order is controller, container store, schedulers; a failing provider stops
        // the call and the later ones are not queried.
        return newInstance(this.controllerRepositoryProvider.get(), this.containerStoreProvider.get(), this.serviceProvider.get());
    }

    /**
     * Usable without a factory when the three dependencies are already built.
     */
    public static PlaylistTrackViewModel newInstance(PlayerController keyValueStoreService, ContainerStore playlistStoreService, SchedulerProvider appSchedulers) {
        return new PlaylistTrackViewModel(keyValueStoreService, playlistStoreService, appSchedulers);
    }
}
