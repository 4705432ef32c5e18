/*
 * Supplies an OkHttp Interceptor by calling createLoggingInterceptor$fidata on the stored
 * NetworkModule; it needs no provider inputs.
 */
package app.di;

public final class PluginFactory implements dagger.internal.Factory<okhttp3.Interceptor> {
    private final NetworkModule module;

    public PluginFactory(NetworkModule module) {
        this.module = module;
    }

    public static PluginFactory create(NetworkModule module) {
        return new PluginFactory(module);
    }

    public static okhttp3.Interceptor proxyProvidePlugin(NetworkModule instance) {
        okhttp3.Interceptor interceptor = instance.createLoggingInterceptor$fidata();
        // A null interceptor throws NullPointerException rather than entering the graph.
        dagger.internal.Preconditions.checkNotNull(interceptor);
        return interceptor;
    }

    @Override
    public okhttp3.Interceptor get() {
        return proxyProvidePlugin(module);
    }
}
