package app.di;

import java.io.File;

public final class FileFactory implements g.c.d_2<File> {
    private final i.a.a<File> fileProvider;

    public FileFactory(i.a.a<File> fileProvider) {
        this.fileProvider = fileProvider;
    }

    public static FileFactory create(i.a.a<File> fileProvider) {
        return new FileFactory(fileProvider);
    }

    /**
     * The directory comes from provideFindPlaylistDirectory applied to the given file. get() asks
     * fileProvider afresh on every call.
     */
    public static File proxyProvideFile(File file) {
        File directory = ProvidersModule.provideFindPlaylistDirectory(file);
        g.c.h_2.e(directory);
        return directory;
    }

    @Override
    public File get() {
        return proxyProvideFile(fileProvider.get());
    }
}
