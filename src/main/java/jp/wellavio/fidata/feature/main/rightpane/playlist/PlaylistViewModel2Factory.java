/*
 * Builds a PlaylistViewModel2 from a PlayerController and a SchedulerProvider. The constructor
 * keeps both providers, get() resolves them and newInstance calls the view model constructor, so
 * each get() yields a separate instance.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

public final class PlaylistViewModel2Factory implements dagger.internal.Factory<PlaylistViewModel2> {
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;

    public PlaylistViewModel2Factory(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    /**
     * Same as the constructor; neither provider is resolved here.
     */
    public static PlaylistViewModel2Factory create(javax.inject.Provider<PlayerController> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        return new PlaylistViewModel2Factory(provider, provider2);
    }

    @Override
    public PlaylistViewModel2 get() {
        // The controller provider is queried before the scheduler provider, because Java evaluates
        // arguments left to right.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get());
    }

    public static PlaylistViewModel2 newInstance(PlayerController keyValueStoreService, SchedulerProvider appSchedulers) {
        return new PlaylistViewModel2(keyValueStoreService, appSchedulers);
    }
}
