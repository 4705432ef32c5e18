package app.di;

import java.util.Set;

public final class PluginRegistryFactory implements g.c.d_2<k.x> {
    private final NetworkModule module;

    private final i.a.a<Set<k.u>> pluginsProvider;

    public PluginRegistryFactory(NetworkModule module, i.a.a<Set<k.u>> pluginsProvider) {
        this.module = module;
        this.pluginsProvider = pluginsProvider;
    }

    public static PluginRegistryFactory create(NetworkModule module,
            i.a.a<Set<k.u>> pluginsProvider) {
        return new PluginRegistryFactory(module, pluginsProvider);
    }

    /**
     * The whole set of k.u values current at call time goes into createOkHttpClient. An empty set
     * is passed on as is.
     */
    public static k.x proxyProvidePluginRegistry(NetworkModule instance, Set<k.u> plugins) {
        k.x client = instance.createOkHttpClient(plugins);
        g.c.h_2.e(client);
        return client;
    }

    /**
     * The set is fetched again on every call, so a changed binding reaches the next client built.
     */
    @Override
    public k.x get() {
        return proxyProvidePluginRegistry(module, pluginsProvider.get());
    }
}
