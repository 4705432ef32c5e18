package app.di;

import app.cache.provider.FidataDeviceApi;

public final class PlaylistRepositoryFactory implements g.c.d_2<FidataDeviceApi> {
    private final NetworkModule module;

    private final i.a.a<k.x> dependencyProvider;

    private final i.a.a<f.e.a.s> moshiProvider;

    public PlaylistRepositoryFactory(NetworkModule module,
            i.a.a<k.x> dependencyProvider, i.a.a<f.e.a.s> moshiProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
        this.moshiProvider = moshiProvider;
    }

    public static PlaylistRepositoryFactory create(NetworkModule module,
            i.a.a<k.x> dependencyProvider, i.a.a<f.e.a.s> moshiProvider) {
        return new PlaylistRepositoryFactory(module, dependencyProvider, moshiProvider);
    }

    /**
     * The FidataDeviceApi is built by the module's createJsonApi, which takes both the k.x and the
     * f.e.a.s instance.
     */
    public static FidataDeviceApi proxyProvidePlaylistRepository(NetworkModule instance, k.x client, f.e.a.s moshi) {
        FidataDeviceApi api = instance.createJsonApi(client, moshi);
        g.c.h_2.e(api);
        return api;
    }

    /**
     * Java evaluates arguments left to right, so dependencyProvider is asked before moshiProvider
     * on each call.
     */
    @Override
    public FidataDeviceApi get() {
        return proxyProvidePlaylistRepository(module, dependencyProvider.get(), moshiProvider.get());
    }
}
