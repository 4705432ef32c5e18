package app.di;

import android.content.Context;

import java.io.File;

public final class CacheDirectoryFactory implements g.c.d_2<File> {
    private final i.a.a<Context> contextProvider;

    public CacheDirectoryFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static CacheDirectoryFactory create(i.a.a<Context> contextProvider) {
        return new CacheDirectoryFactory(contextProvider);
    }

    /**
     * Only the context is needed. The returned directory is whatever provideLocalPlaylistDirectory
     * derives from it.
     */
    public static File proxyProvideCacheDirectory(Context context) {
        File directory = ProvidersModule.provideLocalPlaylistDirectory(context);
        g.c.h_2.e(directory);
        return directory;
    }

    @Override
    public File get() {
        return proxyProvideCacheDirectory(contextProvider.get());
    }
}
