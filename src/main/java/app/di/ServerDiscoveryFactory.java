/*
 * Supplies a ServerDiscovery one step downstream of the CDRecoApi binding. get() takes a
 * CDRecoApi, and the static proxy passes it to ProvidersModule.provideCdRecoRepository and checks
 * the result for null. It needs no Context or NetworkModule of its own.
 */
package app.di;

import app.cache.provider.CDRecoApi;
import app.preferences.ServerDiscovery;

public final class ServerDiscoveryFactory implements dagger.internal.Factory<ServerDiscovery> {
    /**
     * Whatever the graph binds for CDRecoApi lands here, so changing that binding changes the API
     * passed to provideCdRecoRepository.
     */
    private final javax.inject.Provider<CDRecoApi> libraryRepositoryProvider;

    public ServerDiscoveryFactory(javax.inject.Provider<CDRecoApi> libraryRepositoryProvider) {
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static ServerDiscoveryFactory create(
            javax.inject.Provider<CDRecoApi> libraryRepositoryProvider) {
        return new ServerDiscoveryFactory(libraryRepositoryProvider);
    }

    /**
     * The ServerDiscovery is derived from a CDRecoApi through provideCdRecoRepository.
     */
    public static ServerDiscovery proxyProvideServerDiscovery(CDRecoApi repo) {
        ServerDiscovery discovery = ProvidersModule.provideCdRecoRepository(repo);
        // A null discovery throws NullPointerException.
        dagger.internal.Preconditions.checkNotNull(discovery);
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
