package app.di;

import app.cache.provider.FidataFileApi;

public final class ServerRepositoryFactory implements g.c.d_2<FidataFileApi> {
    private final NetworkModule module;

    private final i.a.a<k.x> dependencyProvider;

    private final i.a.a<f.e.a.s> moshiProvider;

    public ServerRepositoryFactory(NetworkModule module,
            i.a.a<k.x> dependencyProvider, i.a.a<f.e.a.s> moshiProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
        this.moshiProvider = moshiProvider;
    }

    public static ServerRepositoryFactory create(NetworkModule module,
            i.a.a<k.x> dependencyProvider, i.a.a<f.e.a.s> moshiProvider) {
        return new ServerRepositoryFactory(module, dependencyProvider, moshiProvider);
    }

    /**
     * The FidataFileApi is built by the module's createFidataFileApi, which takes both the k.x and
     * the f.e.a.s instance.
     */
    public static FidataFileApi proxyProvideServerRepository(NetworkModule instance, k.x client, f.e.a.s moshi) {
        FidataFileApi api = instance.createFidataFileApi(client, moshi);
        g.c.h_2.e(api);
        return api;
    }

    /**
     * Arguments are evaluated left to right, so dependencyProvider is asked before moshiProvider
     * on each call.
     */
    @Override
    public FidataFileApi get() {
        return proxyProvideServerRepository(module, dependencyProvider.get(), moshiProvider.get());
    }
}
