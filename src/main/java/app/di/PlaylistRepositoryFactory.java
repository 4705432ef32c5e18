/*
 * Builds a FidataDeviceApi from an OkHttpClient and a Moshi. get() fetches both, and the static
 * proxy calls createJsonApi$fidata on the stored NetworkModule with them. Nothing is cached, so
 * each get() runs that creation again.
 */
package app.di;

import app.cache.provider.FidataDeviceApi;

public final class PlaylistRepositoryFactory implements dagger.internal.Factory<FidataDeviceApi> {
    private final NetworkModule module;

    /**
     * Supplies the OkHttpClient handed to createJsonApi$fidata as client.
     */
    private final javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider;

    /**
     * Supplies the Moshi passed to createJsonApi$fidata.
     */
    private final javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider;

    public PlaylistRepositoryFactory(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider, javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
        this.moshiProvider = moshiProvider;
    }

    public static PlaylistRepositoryFactory create(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider, javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider) {
        return new PlaylistRepositoryFactory(module, dependencyProvider, moshiProvider);
    }

    public static FidataDeviceApi proxyProvidePlaylistRepository(NetworkModule instance, okhttp3.OkHttpClient client, com.squareup.moshi.Moshi moshi) {
        FidataDeviceApi api = instance.createJsonApi$fidata(client, moshi);
        // A null result fails here with NullPointerException.
        dagger.internal.Preconditions.checkNotNull(api);
        return api;
    }

    @Override
    public FidataDeviceApi get() {
        // The client is fetched before the Moshi, matching the parameter order of the proxy.
        return proxyProvidePlaylistRepository(module, dependencyProvider.get(), moshiProvider.get());
    }
}
