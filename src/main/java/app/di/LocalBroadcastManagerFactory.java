package app.di;

import android.content.Context;

public final class LocalBroadcastManagerFactory implements g.c.d_2<d.p.a.a> {
    private final i.a.a<Context> contextProvider;

    public LocalBroadcastManagerFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static LocalBroadcastManagerFactory create(i.a.a<Context> contextProvider) {
        return new LocalBroadcastManagerFactory(contextProvider);
    }

    /**
     * Static, so a caller already holding a Context can get the manager without a factory
     * instance.
     */
    public static d.p.a.a proxyProvideLocalBroadcastManager(Context context) {
        d.p.a.a manager = ProvidersModule.provideLocalBroadcastManager(context);
        g.c.h_2.e(manager);
        return manager;
    }

    /**
     * The Context is fetched on each call.
     */
    @Override
    public d.p.a.a get() {
        return proxyProvideLocalBroadcastManager(contextProvider.get());
    }
}
