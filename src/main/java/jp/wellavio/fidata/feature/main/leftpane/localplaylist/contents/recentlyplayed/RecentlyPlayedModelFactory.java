/*
 * Builds RecentlyPlayedTunesViewModelImpl instances from a SchedulerProvider, a LocalPlaylistStore
 * and a PlayerController. The three Providers are stored at construction, and each is resolved on
 * every get(). get() passes the results to newModel, the single place the constructor is called.
 * create is the static way to build this factory from providers. Because nothing is cached, each
 * get() makes a new view model.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.LocalPlaylistStore;
import app.preferences.PlayerController;

public final class RecentlyPlayedModelFactory implements Factory<RecentlyPlayedTunesViewModelImpl> {
    private final Provider<SchedulerProvider> schedulerProvider;

    private final Provider<LocalPlaylistStore> localPlaylistStoreProvider;
    private final Provider<PlayerController> playerControllerProvider;

    public RecentlyPlayedModelFactory(Provider<SchedulerProvider> schedulerProvider, Provider<LocalPlaylistStore> localPlaylistStoreProvider, Provider<PlayerController> playerControllerProvider) {
        this.schedulerProvider = schedulerProvider;
        this.localPlaylistStoreProvider = localPlaylistStoreProvider;
        this.playerControllerProvider = playerControllerProvider;
    }

    @Override
    public RecentlyPlayedTunesViewModelImpl get() {
        return newModel(schedulerProvider.get(), localPlaylistStoreProvider.get(), playerControllerProvider.get());
    }

    public static RecentlyPlayedModelFactory create(
            Provider<SchedulerProvider> schedulerProvider, Provider<LocalPlaylistStore> localPlaylistStoreProvider, Provider<PlayerController> playerControllerProvider) {
        return new RecentlyPlayedModelFactory(schedulerProvider, localPlaylistStoreProvider, playerControllerProvider);
    }

    /**
     * Parameters come in the order scheduler, store, player controller, the same order get()
     * supplies them.
     */
    public static RecentlyPlayedTunesViewModelImpl newModel(SchedulerProvider schedulerProvider,LocalPlaylistStore localPlaylistStoreProvider, PlayerController playerControllerProvider) {
        return new RecentlyPlayedTunesViewModelImpl(schedulerProvider, localPlaylistStoreProvider, playerControllerProvider);
    }
}
