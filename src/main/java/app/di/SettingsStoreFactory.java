package app.di;

import android.content.Context;

import app.preferences.NasDeviceSource;

public final class SettingsStoreFactory implements g.c.d_2<NasDeviceSource> {
    private final i.a.a<Context> contextProvider;

    public SettingsStoreFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SettingsStoreFactory create(i.a.a<Context> contextProvider) {
        return new SettingsStoreFactory(contextProvider);
    }

    /**
     * The NasDeviceSource is whatever provideDefaultStore returns for the context. A new call is
     * made on every get().
     */
    public static NasDeviceSource proxyProvideSettingsStore(Context context) {
        NasDeviceSource source = ProvidersModule.provideDefaultStore(context);
        g.c.h_2.e(source);
        return source;
    }

    @Override
    public NasDeviceSource get() {
        return proxyProvideSettingsStore(contextProvider.get());
    }
}
