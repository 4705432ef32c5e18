package app.di;

import android.content.Context;

import app.preferences.BrowseServerStore;

public final class NetworkClientFactory implements g.c.d_2<BrowseServerStore> {
    private final i.a.a<Context> contextProvider;

    public NetworkClientFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static NetworkClientFactory create(i.a.a<Context> contextProvider) {
        return new NetworkClientFactory(contextProvider);
    }

    /**
     * Returns the BrowseServerStore from provideBrowseDeviceRepository for the context.
     */
    public static BrowseServerStore proxyProvideNetworkClient(Context context) {
        BrowseServerStore store = ProvidersModule.provideBrowseDeviceRepository(context);
        g.c.h_2.e(store);
        return store;
    }

    /**
     * The context is fetched again on each call.
     */
    @Override
    public BrowseServerStore get() {
        return proxyProvideNetworkClient(contextProvider.get());
    }
}
