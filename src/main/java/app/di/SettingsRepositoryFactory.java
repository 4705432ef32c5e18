package app.di;

import app.cache.provider.RippingApiClient;

public final class SettingsRepositoryFactory implements g.c.d_2<RippingApiClient> {
    private final NetworkModule module;

    private final i.a.a<k.x> dependencyProvider;

    private final i.a.a<f.e.a.s> moshiProvider;

    public SettingsRepositoryFactory(NetworkModule module,
            i.a.a<k.x> dependencyProvider, i.a.a<f.e.a.s> moshiProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
        this.moshiProvider = moshiProvider;
    }

    public static SettingsRepositoryFactory create(NetworkModule module,
            i.a.a<k.x> dependencyProvider, i.a.a<f.e.a.s> moshiProvider) {
        return new SettingsRepositoryFactory(module, dependencyProvider, moshiProvider);
    }

    /**
     * The RippingApiClient is built by the module's createDeviceApi, which takes both the k.x and
     * the f.e.a.s instance.
     */
    public static RippingApiClient proxyProvideSettingsRepository(NetworkModule instance, k.x client, f.e.a.s moshi) {
        RippingApiClient api = instance.createDeviceApi(client, moshi);
        g.c.h_2.e(api);
        return api;
    }

    /**
     * Arguments are evaluated left to right, so dependencyProvider is asked before moshiProvider
     * on each call.
     */
    @Override
    public RippingApiClient get() {
        return proxyProvideSettingsRepository(module, dependencyProvider.get(), moshiProvider.get());
    }
}
