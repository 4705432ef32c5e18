package app.di;

import android.content.Context;

public final class DatabaseFactory implements g.c.d_2<f.a.i.f.h_2> {
    private final i.a.a<Context> contextProvider;

    private final i.a.a<k.x> dependencyProvider;

    public DatabaseFactory(i.a.a<Context> contextProvider,
            i.a.a<k.x> dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static DatabaseFactory create(i.a.a<Context> contextProvider,
            i.a.a<k.x> dependencyProvider) {
        return new DatabaseFactory(contextProvider, dependencyProvider);
    }

    /**
     * The value is whatever ProvidersModule.provideImageLoader builds from the context and the k.x
     * instance, whatever the method name suggests.
     */
    public static f.a.i.f.h_2 proxyProvideDatabase(Context context,
            k.x picassoDependency) {
        f.a.i.f.h_2 imageLoader = ProvidersModule.provideImageLoader(context, picassoDependency);
        g.c.h_2.e(imageLoader);
        return imageLoader;
    }

    /**
     * Both providers are queried on every call, contextProvider first.
     */
    @Override
    public f.a.i.f.h_2 get() {
        return proxyProvideDatabase(contextProvider.get(), dependencyProvider.get());
    }
}
