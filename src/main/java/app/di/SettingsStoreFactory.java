/*
 * Supplies a NasDeviceSource by passing a Context from contextProvider through the static proxy to
 * ProvidersModule.provideDefaultStore.
 */
package app.di;

import android.content.Context;

import app.preferences.NasDeviceSource;

public final class SettingsStoreFactory implements dagger.internal.Factory<NasDeviceSource> {
    private final javax.inject.Provider<Context> contextProvider;

    public SettingsStoreFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SettingsStoreFactory create(javax.inject.Provider<Context> contextProvider) {
        return new SettingsStoreFactory(contextProvider);
    }

    public static NasDeviceSource proxyProvideSettingsStore(Context context) {
        NasDeviceSource source = ProvidersModule.provideDefaultStore(context);
        // A null source throws NullPointerException, so injection never receives null.
        dagger.internal.Preconditions.checkNotNull(source);
        return source;
    }

    @Override
    public NasDeviceSource get() {
        // The Context lookup and the module call are repeated on each get().
        return proxyProvideSettingsStore(contextProvider.get());
    }
}
