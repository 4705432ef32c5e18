/*
 * Builds a GenreRankApi. get() fetches an OkHttpClient from dependencyProvider and hands it, with
 * the stored NetworkModule, to the static proxy. No result is kept between calls.
 */
package app.di;

import app.cache.provider.GenreRankApi;

public final class SearchRepositoryFactory implements dagger.internal.Factory<GenreRankApi> {
    private final NetworkModule module;

    /**
     * This is the only per-call input; the client is requested on each get().
     */
    private final javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider;

    public SearchRepositoryFactory(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
    }

    public static SearchRepositoryFactory create(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider) {
        return new SearchRepositoryFactory(module, dependencyProvider);
    }

    /**
     * The GenreRankApi is built by the module's createGenreRankApi, not by ProvidersModule.
     */
    public static GenreRankApi proxyProvideSearchRepository(NetworkModule instance, okhttp3.OkHttpClient client) {
        GenreRankApi service = instance.createGenreRankApi$fidata(client);
        // A null service throws NullPointerException instead of being returned.
        dagger.internal.Preconditions.checkNotNull(service);
        return service;
    }

    @Override
    public GenreRankApi get() {
        // Uses the same NetworkModule object for every call.
        return proxyProvideSearchRepository(module, dependencyProvider.get());
    }
}
