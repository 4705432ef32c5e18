package app.di;

public final class PluginFactory implements g.c.d_2<k.u> {
    private final NetworkModule module;

    public PluginFactory(NetworkModule module) {
        this.module = module;
    }

    public static PluginFactory create(NetworkModule module) {
        return new PluginFactory(module);
    }

    /**
     * Needs only the module; the k.u comes from createLoggingInterceptor.
     */
    public static k.u proxyProvidePlugin(NetworkModule instance) {
        k.u interceptor = instance.createLoggingInterceptor();
        g.c.h_2.e(interceptor);
        return interceptor;
    }

    @Override
    public k.u get() {
        return proxyProvidePlugin(module);
    }
}
