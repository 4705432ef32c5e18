/*
 * Builds a FidataFileApi from an OkHttpClient and a Moshi. get() fetches both, and the static
 * proxy calls createFidataFileApi$fidata on the stored NetworkModule with them and rejects a null
 * result.
 */
package app.di;

import app.cache.provider.FidataFileApi;

public final class ServerRepositoryFactory implements dagger.internal.Factory<FidataFileApi> {
    private final NetworkModule module;

    /**
     * Supplies the client argument, fetched on each get().
     */
    private final javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider;

    /**
     * Supplies the Moshi argument, fetched after the client.
     */
    private final javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider;

    public ServerRepositoryFactory(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider, javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
        this.moshiProvider = moshiProvider;
    }

    public static ServerRepositoryFactory create(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider, javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider) {
        return new ServerRepositoryFactory(module, dependencyProvider, moshiProvider);
    }

    public static FidataFileApi proxyProvideServerRepository(NetworkModule instance, okhttp3.OkHttpClient client, com.squareup.moshi.Moshi moshi) {
        FidataFileApi api = instance.createFidataFileApi$fidata(client, moshi);
        // checkNotNull throws NullPointerException, so a null API never reaches callers.
        dagger.internal.Preconditions.checkNotNull(api);
        return api;
    }

    @Override
    public FidataFileApi get() {
        // Neither the inputs nor the API are cached; each call builds a new one through the module
        // method.
        return proxyProvideServerRepository(module, dependencyProvider.get(), moshiProvider.get());
    }
}
