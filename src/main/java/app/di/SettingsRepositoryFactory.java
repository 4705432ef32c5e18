/*
 * Builds a RippingApiClient from an OkHttpClient and a Moshi. get() fetches both, and the static
 * proxy calls createDeviceApi$fidata on the stored NetworkModule with them and rejects a null
 * result.
 */
package app.di;

import app.cache.provider.RippingApiClient;

public final class SettingsRepositoryFactory implements dagger.internal.Factory<RippingApiClient> {
    /**
     * Held because createDeviceApi$fidata is an instance method; the same module object serves
     * every call.
     */
    private final NetworkModule module;

    private final javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider;

    private final javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider;

    public SettingsRepositoryFactory(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider, javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
        this.moshiProvider = moshiProvider;
    }

    public static SettingsRepositoryFactory create(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider, javax.inject.Provider<com.squareup.moshi.Moshi> moshiProvider) {
        return new SettingsRepositoryFactory(module, dependencyProvider, moshiProvider);
    }

    public static RippingApiClient proxyProvideSettingsRepository(NetworkModule instance, okhttp3.OkHttpClient client, com.squareup.moshi.Moshi moshi) {
        RippingApiClient api = instance.createDeviceApi$fidata(client, moshi);
        // A null client throws NullPointerException here.
        dagger.internal.Preconditions.checkNotNull(api);
        return api;
    }

    @Override
    public RippingApiClient get() {
        // The OkHttpClient is fetched before the Moshi, in the proxy's parameter order, and
        // nothing is kept between calls.
        return proxyProvideSettingsRepository(module, dependencyProvider.get(), moshiProvider.get());
    }
}
