package app.di;

import app.cache.provider.MediaInfoService;
import app.preferences.ServerDiscovery;

public final class ServerDiscoveryFactory implements g.c.d_2<ServerDiscovery> {
    private final i.a.a<MediaInfoService> libraryRepositoryProvider;

    public ServerDiscoveryFactory(i.a.a<MediaInfoService> libraryRepositoryProvider) {
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static ServerDiscoveryFactory create(
            i.a.a<MediaInfoService> libraryRepositoryProvider) {
        return new ServerDiscoveryFactory(libraryRepositoryProvider);
    }

    /**
     * The ServerDiscovery is derived from a MediaInfoService through provideCdRecoRepository.
     */
    public static ServerDiscovery proxyProvideServerDiscovery(MediaInfoService repo) {
        ServerDiscovery discovery = ProvidersModule.provideCdRecoRepository(repo);
        g.c.h_2.e(discovery);
        return discovery;
    }

    /**
     * A MediaInfoService is requested from libraryRepositoryProvider on every call.
     */
    @Override
    public ServerDiscovery get() {
        return proxyProvideServerDiscovery(libraryRepositoryProvider.get());
    }
}
