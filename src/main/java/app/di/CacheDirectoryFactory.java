/*
 * Supplies a File to the Dagger graph. Each get() takes a Context from contextProvider and passes
 * it through the static proxy to ProvidersModule.provideLocalPlaylistDirectory$fidata. Nothing is
 * cached, so every get() repeats that call.
 */
package app.di;

import android.content.Context;

import java.io.File;

public final class CacheDirectoryFactory implements dagger.internal.Factory<File> {
    private final javax.inject.Provider<Context> contextProvider;

    public CacheDirectoryFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static CacheDirectoryFactory create(javax.inject.Provider<Context> contextProvider) {
        return new CacheDirectoryFactory(contextProvider);
    }

    public static File proxyProvideCacheDirectory(Context context) {
        File directory = ProvidersModule.provideLocalPlaylistDirectory$fidata(context);
        // A null directory throws NullPointerException here rather than reaching the caller.
        dagger.internal.Preconditions.checkNotNull(directory);
        return directory;
    }

    @Override
    public File get() {
        return proxyProvideCacheDirectory(contextProvider.get());
    }
}
