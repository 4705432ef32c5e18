/*
 * Builds a LocalPlaylistRepository from a SchedulerProvider and a File. get() fetches both from
 * their providers and passes them, in that order, through the static proxy to
 * ProvidersModule.provideLocalPlaylistRepository$fidata. No instance is kept, so each get() asks
 * the providers again and calls the module method again.
 */
package app.di;

import app.core.SchedulerProvider;
import app.preferences.LocalPlaylistRepository;

import java.io.File;

public final class ContentDatabaseFactory implements dagger.internal.Factory<LocalPlaylistRepository> {
    private final javax.inject.Provider<SchedulerProvider> jobExecutorProvider;

    private final javax.inject.Provider<File> fileProvider;

    public ContentDatabaseFactory(javax.inject.Provider<SchedulerProvider> jobExecutorProvider,
            javax.inject.Provider<File> fileProvider) {
        this.jobExecutorProvider = jobExecutorProvider;
        this.fileProvider = fileProvider;
    }

    public static ContentDatabaseFactory create(javax.inject.Provider<SchedulerProvider> jobExecutorProvider,
            javax.inject.Provider<File> fileProvider) {
        return new ContentDatabaseFactory(jobExecutorProvider, fileProvider);
    }

    public static LocalPlaylistRepository proxyProvideContentDatabase(SchedulerProvider jobExecutor, File f) {
        LocalPlaylistRepository repository = ProvidersModule.provideLocalPlaylistRepository$fidata(jobExecutor, f);
        // A null repository fails here with NullPointerException, so get() either returns non-null
        // or throws.
        dagger.internal.Preconditions.checkNotNull(repository);
        return repository;
    }

    @Override
    public LocalPlaylistRepository get() {
        return proxyProvideContentDatabase(jobExecutorProvider.get(), fileProvider.get());
    }
}
