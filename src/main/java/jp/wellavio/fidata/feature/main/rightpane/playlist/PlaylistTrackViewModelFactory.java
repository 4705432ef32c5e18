package jp.wellavio.fidata.feature.main.rightpane.playlist;

import g.c.d_2;

import i.a.a;

import app.preferences.ControllerRepository;
import app.preferences.ContainerStore;
import app.core.SchedulerProvider;

/**
 * Builds a new PlaylistTrackViewModel on every get() from a controller repository, a
 * ContainerStore and a scheduler provider.
 */
public final class PlaylistTrackViewModelFactory implements d_2<PlaylistTrackViewModel> {
    private final a<ControllerRepository> controllerRepositoryProvider;
    private final a<ContainerStore> containerStoreProvider;
    private final a<SchedulerProvider> serviceProvider;

    public PlaylistTrackViewModelFactory(a<ControllerRepository> provider, a<ContainerStore> provider2, a<SchedulerProvider> provider3) {
        this.controllerRepositoryProvider = provider;
        this.containerStoreProvider = provider2;
        this.serviceProvider = provider3;
    }

    public static PlaylistTrackViewModelFactory create(a<ControllerRepository> provider, a<ContainerStore> provider2, a<SchedulerProvider> provider3) {
        return new PlaylistTrackViewModelFactory(provider, provider2, provider3);
    }

    @Override
    public PlaylistTrackViewModel get() {
        // The ContainerStore is resolved second, between the repository and the scheduler.
        return newInstance(this.controllerRepositoryProvider.get(), this.containerStoreProvider.get(), this.serviceProvider.get());
    }

    /**
     * Static path that bypasses the providers.
     */
    public static PlaylistTrackViewModel newInstance(ControllerRepository keyValueStoreService, ContainerStore playlistStoreService, SchedulerProvider appSchedulers) {
        return new PlaylistTrackViewModel(keyValueStoreService, playlistStoreService, appSchedulers);
    }
}
