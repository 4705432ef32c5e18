package jp.wellavio.fidata.feature.main.rightpane.playlist;

import g.c.d_2;

import i.a.a;

import app.preferences.ControllerRepository;
import app.core.SchedulerProvider;

/**
 * Builds a new PlaylistPaneViewModel on every get() from a controller repository, a SourceAccessor
 * and a scheduler provider.
 */
public final class PlaylistHelperFactory implements d_2<PlaylistPaneViewModel> {
    private final a<ControllerRepository> controllerRepositoryProvider;
    private final a<SourceAccessor> sourceAccessorProvider;
    private final a<SchedulerProvider> serviceProvider;

    public PlaylistHelperFactory(a<ControllerRepository> provider, a<SourceAccessor> provider2, a<SchedulerProvider> provider3) {
        this.controllerRepositoryProvider = provider;
        this.sourceAccessorProvider = provider2;
        this.serviceProvider = provider3;
    }

    public static PlaylistHelperFactory create(a<ControllerRepository> provider, a<SourceAccessor> provider2, a<SchedulerProvider> provider3) {
        return new PlaylistHelperFactory(provider, provider2, provider3);
    }

    @Override
    public PlaylistPaneViewModel get() {
        // Providers are resolved in constructor order: repository, source accessor, scheduler.
        return newInstance(this.controllerRepositoryProvider.get(), this.sourceAccessorProvider.get(), this.serviceProvider.get());
    }

    /**
     * The SourceAccessor goes in the second position, between the repository and the scheduler.
     */
    public static PlaylistPaneViewModel newInstance(ControllerRepository keyValueStoreService, SourceAccessor clientService, SchedulerProvider appSchedulers) {
        return new PlaylistPaneViewModel(keyValueStoreService, clientService, appSchedulers);
    }
}
