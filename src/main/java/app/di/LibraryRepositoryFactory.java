package app.di;

import app.cache.provider.CDRecoApi;

public final class LibraryRepositoryFactory implements g.c.d_2<CDRecoApi> {
    private final NetworkModule module;

    private final i.a.a<k.x> dependencyProvider;

    public LibraryRepositoryFactory(NetworkModule module,
            i.a.a<k.x> dependencyProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
    }

    public static LibraryRepositoryFactory create(NetworkModule module,
            i.a.a<k.x> dependencyProvider) {
        return new LibraryRepositoryFactory(module, dependencyProvider);
    }

    /**
     * The CDRecoApi is built by the module's createCdRecoApi from the k.x instance.
     */
    public static CDRecoApi proxyProvideLibraryRepository(NetworkModule instance, k.x client) {
        CDRecoApi service = instance.createCdRecoApi(client);
        g.c.h_2.e(service);
        return service;
    }

    /**
     * Nothing is kept between calls. Each call asks dependencyProvider and calls createCdRecoApi
     * again.
     */
    @Override
    public CDRecoApi get() {
        return proxyProvideLibraryRepository(module, dependencyProvider.get());
    }
}
