package app.di;

import app.cache.provider.GenreRankApi;

public final class SearchRepositoryFactory implements g.c.d_2<GenreRankApi> {
    private final NetworkModule module;

    private final i.a.a<k.x> dependencyProvider;

    public SearchRepositoryFactory(NetworkModule module,
            i.a.a<k.x> dependencyProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
    }

    public static SearchRepositoryFactory create(NetworkModule module,
            i.a.a<k.x> dependencyProvider) {
        return new SearchRepositoryFactory(module, dependencyProvider);
    }

    /**
     * The GenreRankApi is built by the module's createGenreRankApi, not by ProvidersModule.
     */
    public static GenreRankApi proxyProvideSearchRepository(NetworkModule instance, k.x client) {
        GenreRankApi service = instance.createGenreRankApi(client);
        g.c.h_2.e(service);
        return service;
    }

    /**
     * Nothing is kept between calls. Each call asks dependencyProvider and calls
     * createGenreRankApi again.
     */
    @Override
    public GenreRankApi get() {
        return proxyProvideSearchRepository(module, dependencyProvider.get());
    }
}
