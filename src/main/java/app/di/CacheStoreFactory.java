package app.di;

import android.content.Context;

import app.preferences.FlipViewStore;

public final class CacheStoreFactory implements g.c.d_2<FlipViewStore> {
    private final i.a.a<Context> contextProvider;

    public CacheStoreFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static CacheStoreFactory create(i.a.a<Context> contextProvider) {
        return new CacheStoreFactory(contextProvider);
    }

    /**
     * Returns the FlipViewStore from provideMainFlipViewPositionRepository. The context is fetched
     * again on each get().
     */
    public static FlipViewStore proxyProvideCacheStore(Context context) {
        FlipViewStore store = ProvidersModule.provideMainFlipViewPositionRepository(context);
        g.c.h_2.e(store);
        return store;
    }

    @Override
    public FlipViewStore get() {
        return proxyProvideCacheStore(contextProvider.get());
    }
}
