/*
 * Turns the File bound in the graph into another File by passing it to
 * ProvidersModule.provideFindPlaylistDirectory$fidata on each get().
 */
package app.di;

import java.io.File;

public final class FileFactory implements dagger.internal.Factory<File> {
    private final javax.inject.Provider<File> fileProvider;

    public FileFactory(javax.inject.Provider<File> fileProvider) {
        this.fileProvider = fileProvider;
    }

    public static FileFactory create(javax.inject.Provider<File> fileProvider) {
        return new FileFactory(fileProvider);
    }

    public static File proxyProvideFile(File file) {
        File directory = ProvidersModule.provideFindPlaylistDirectory$fidata(file);
        // A null result throws NullPointerException, so the injected directory is never null.
        dagger.internal.Preconditions.checkNotNull(directory);
        return directory;
    }

    @Override
    public File get() {
        return proxyProvideFile(fileProvider.get());
    }
}
