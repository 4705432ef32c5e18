/*
 * Supplies a FlipViewStore. get() hands a Context from contextProvider through the static proxy to
 * ProvidersModule.provideMainFlipViewPositionRepository$fidata; the proxy is public and static, so
 * it can also be called directly with any Context.
 */
package app.di;

import android.content.Context;

import app.preferences.FlipViewStore;

public final class CacheStoreFactory implements dagger.internal.Factory<FlipViewStore> {
    private final javax.inject.Provider<Context> contextProvider;

    public CacheStoreFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static CacheStoreFactory create(javax.inject.Provider<Context> contextProvider) {
        return new CacheStoreFactory(contextProvider);
    }

    public static FlipViewStore proxyProvideCacheStore(Context context) {
        FlipViewStore store = ProvidersModule.provideMainFlipViewPositionRepository$fidata(context);
        // Guards the result: a null store throws NullPointerException instead of being injected.
        dagger.internal.Preconditions.checkNotNull(store);
        return store;
    }

    @Override
    public FlipViewStore get() {
        return proxyProvideCacheStore(contextProvider.get());
    }
}
