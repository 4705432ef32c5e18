/*
 * Supplies a BrowseServerStore. get() passes a Context from contextProvider through the static
 * proxy to ProvidersModule.provideBrowseDeviceRepository.
 */
package app.di;

import android.content.Context;

import app.preferences.BrowseServerStore;

public final class NetworkClientFactory implements dagger.internal.Factory<BrowseServerStore> {
    private final javax.inject.Provider<Context> contextProvider;

    public NetworkClientFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static NetworkClientFactory create(javax.inject.Provider<Context> contextProvider) {
        return new NetworkClientFactory(contextProvider);
    }

    public static BrowseServerStore proxyProvideNetworkClient(Context context) {
        BrowseServerStore store = ProvidersModule.provideBrowseDeviceRepository(context);
        // checkNotNull turns a null store into a NullPointerException before it can be injected.
        dagger.internal.Preconditions.checkNotNull(store);
        return store;
    }

    @Override
    public BrowseServerStore get() {
        // Each get() does a fresh Context lookup and a fresh module call.
        return proxyProvideNetworkClient(contextProvider.get());
    }
}
