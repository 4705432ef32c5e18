/*
 * Supplies an AndroidX LocalBroadcastManager by passing a Context from contextProvider through the
 * static proxy to ProvidersModule.provideLocalBroadcastManager$fidata.
 */
package app.di;

import android.content.Context;

public final class LocalBroadcastManagerFactory implements dagger.internal.Factory<androidx.localbroadcastmanager.content.LocalBroadcastManager> {
    private final javax.inject.Provider<Context> contextProvider;

    public LocalBroadcastManagerFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static LocalBroadcastManagerFactory create(javax.inject.Provider<Context> contextProvider) {
        return new LocalBroadcastManagerFactory(contextProvider);
    }

    public static androidx.localbroadcastmanager.content.LocalBroadcastManager proxyProvideLocalBroadcastManager(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager manager = ProvidersModule.provideLocalBroadcastManager$fidata(context);
        // Rejects a null manager with NullPointerException, so injection fails early instead of
        // handing out null.
        dagger.internal.Preconditions.checkNotNull(manager);
        return manager;
    }

    @Override
    public androidx.localbroadcastmanager.content.LocalBroadcastManager get() {
        // The Context is requested anew on each call; whether the same manager comes back depends
        // on the module method.
        return proxyProvideLocalBroadcastManager(contextProvider.get());
    }
}
