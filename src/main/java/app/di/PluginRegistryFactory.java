/*
 * Builds an OkHttpClient. get() fetches a Set of Interceptor objects, and the static proxy passes
 * the set to createOkHttpClient$fidata on the stored NetworkModule and rejects a null client.
 */
package app.di;

import java.util.Set;

public final class PluginRegistryFactory implements dagger.internal.Factory<okhttp3.OkHttpClient> {
    private final NetworkModule module;

    /**
     * Yields the whole interceptor set as one value; the graph's set bindings decide which
     * interceptors it holds, not this factory.
     */
    private final javax.inject.Provider<Set<okhttp3.Interceptor>> pluginsProvider;

    public PluginRegistryFactory(NetworkModule module, javax.inject.Provider<Set<okhttp3.Interceptor>> pluginsProvider) {
        this.module = module;
        this.pluginsProvider = pluginsProvider;
    }

    public static PluginRegistryFactory create(NetworkModule module,
            javax.inject.Provider<Set<okhttp3.Interceptor>> pluginsProvider) {
        return new PluginRegistryFactory(module, pluginsProvider);
    }

    public static okhttp3.OkHttpClient proxyProvidePluginRegistry(NetworkModule instance, Set<okhttp3.Interceptor> plugins) {
        okhttp3.OkHttpClient client = instance.createOkHttpClient$fidata(plugins);
        // A null client throws NullPointerException.
        dagger.internal.Preconditions.checkNotNull(client);
        return client;
    }

    @Override
    public okhttp3.OkHttpClient get() {
        return proxyProvidePluginRegistry(module, pluginsProvider.get());
    }
}
