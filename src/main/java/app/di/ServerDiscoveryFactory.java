package app.di;

import app.cache.provider.CDRecoApi;
import app.preferences.ServerDiscovery;

public final class ServerDiscoveryFactory implements g.c.d_2<ServerDiscovery> {
    private final i.a.a<CDRecoApi> libraryRepositoryProvider;

    public ServerDiscoveryFactory(i.a.a<CDRecoApi> libraryRepositoryProvider) {
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static ServerDiscoveryFactory create(
            i.a.a<CDRecoApi> libraryRepositoryProvider) {
        return new ServerDiscoveryFactory(libraryRepositoryProvider);
    }

    /**
     * The ServerDiscovery is derived from a CDRecoApi through provideCdRecoRepository.
     */
    public static ServerDiscovery proxyProvideServerDiscovery(CDRecoApi repo) {
        ServerDiscovery discovery = ProvidersModule.provideCdRecoRepository(repo);
        g.c.h_2.e(discovery);
        return discovery;
    }

    /**
     * A CDRecoApi is requested from libraryRepositoryProvider on every call.
     */
    @Override
    public ServerDiscovery get() {
        return proxyProvideServerDiscovery(libraryRepositoryProvider.get());
    }
}
