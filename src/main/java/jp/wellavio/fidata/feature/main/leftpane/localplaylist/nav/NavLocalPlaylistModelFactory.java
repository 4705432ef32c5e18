/*
 * Builds LocalPlaylistsViewModelImpl objects from a LocalPlaylistRepository and a
 * SchedulerProvider, each obtained through a javax Provider.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav;

import app.preferences.LocalPlaylistRepository;
import app.core.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavLocalPlaylistModelFactory
implements Factory<LocalPlaylistsViewModelImpl> {
    private final Provider<LocalPlaylistRepository> sourceProvider;
    private final Provider<SchedulerProvider> fileProvider;

    public NavLocalPlaylistModelFactory(Provider<LocalPlaylistRepository> sourceProvider, Provider<SchedulerProvider> fileProvider) {
        this.sourceProvider = sourceProvider;
        this.fileProvider = fileProvider;
    }

    @Override
    public LocalPlaylistsViewModelImpl get() {
        // Both providers are resolved on each call, and the result is a new view model every time.
        return NavLocalPlaylistModelFactory.newInstance(this.sourceProvider.get(), this.fileProvider.get());
    }

    public static NavLocalPlaylistModelFactory create(Provider<LocalPlaylistRepository> sourceProvider, Provider<SchedulerProvider> fileProvider) {
        return new NavLocalPlaylistModelFactory(sourceProvider, fileProvider);
    }

    /**
     * Direct construction; the repository comes first and the scheduler provider second, matching
     * the constructor.
     */
    public static LocalPlaylistsViewModelImpl newInstance(LocalPlaylistRepository source, SchedulerProvider file) {
        return new LocalPlaylistsViewModelImpl(source, file);
    }
}
