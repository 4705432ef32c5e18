package app.di;

import app.core.SchedulerProvider;
import app.music.player.data.preferences.LocalPlaylistRepository;

import java.io.File;

public final class ContentDatabaseFactory implements g.c.d_2<LocalPlaylistRepository> {
    private final i.a.a<SchedulerProvider> jobExecutorProvider;

    private final i.a.a<File> fileProvider;

    public ContentDatabaseFactory(i.a.a<SchedulerProvider> jobExecutorProvider,
            i.a.a<File> fileProvider) {
        this.jobExecutorProvider = jobExecutorProvider;
        this.fileProvider = fileProvider;
    }

    public static ContentDatabaseFactory create(i.a.a<SchedulerProvider> jobExecutorProvider,
            i.a.a<File> fileProvider) {
        return new ContentDatabaseFactory(jobExecutorProvider, fileProvider);
    }

    /**
     * The repository is built from the SchedulerProvider and the File. Which directory that File
     * names depends on how fileProvider is bound.
     */
    public static LocalPlaylistRepository proxyProvideContentDatabase(SchedulerProvider jobExecutor, File f) {
        LocalPlaylistRepository repository = ProvidersModule.provideLocalPlaylistRepository(jobExecutor, f);
        g.c.h_2.e(repository);
        return repository;
    }

    /**
     * jobExecutorProvider is asked before fileProvider, on every call; nothing is cached.
     */
    @Override
    public LocalPlaylistRepository get() {
        return proxyProvideContentDatabase(jobExecutorProvider.get(), fileProvider.get());
    }
}
