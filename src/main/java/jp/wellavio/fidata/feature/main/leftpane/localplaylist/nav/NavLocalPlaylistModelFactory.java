package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav;

import app.common.core.data.preferences.LocalPlaylistRepository;
import app.core.SchedulerProvider;

import g.c.d_2;

import i.a.a;

/**
 * Builds a LocalPlaylistsViewModelImpl from a LocalPlaylistRepository provider and a
 * SchedulerProvider provider. The scheduler provider is stored under the name fileProvider.
 */
public final class NavLocalPlaylistModelFactory
implements d_2<LocalPlaylistsViewModelImpl> {
    private final a<LocalPlaylistRepository> sourceProvider;
    private final a<SchedulerProvider> fileProvider;

    public NavLocalPlaylistModelFactory(a<LocalPlaylistRepository> sourceProvider, a<SchedulerProvider> fileProvider) {
        this.sourceProvider = sourceProvider;
        this.fileProvider = fileProvider;
    }

    @Override
    public LocalPlaylistsViewModelImpl get() {
        // Both providers are queried per call, so each get() returns a separate view model.
        return NavLocalPlaylistModelFactory.newInstance(this.sourceProvider.get(), this.fileProvider.get());
    }

    public static NavLocalPlaylistModelFactory create(a<LocalPlaylistRepository> sourceProvider, a<SchedulerProvider> fileProvider) {
        return new NavLocalPlaylistModelFactory(sourceProvider, fileProvider);
    }

    public static LocalPlaylistsViewModelImpl newInstance(LocalPlaylistRepository source, SchedulerProvider file) {
        return new LocalPlaylistsViewModelImpl(source, file);
    }
}
