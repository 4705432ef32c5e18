package app.di;

import android.content.Context;

import app.preferences.SettingsStore;

public final class MediaSettingsFactory implements g.c.d_2<SettingsStore> {
    private final i.a.a<Context> contextProvider;

    public MediaSettingsFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MediaSettingsFactory create(i.a.a<Context> contextProvider) {
        return new MediaSettingsFactory(contextProvider);
    }

    /**
     * Returns the SettingsStore from provideMediaServerSettingRepository for the context. The
     * context is fetched again on each get().
     */
    public static SettingsStore proxyProvideMediaSettings(Context context) {
        SettingsStore settings = ProvidersModule.provideMediaServerSettingRepository(context);
        g.c.h_2.e(settings);
        return settings;
    }

    @Override
    public SettingsStore get() {
        return proxyProvideMediaSettings(contextProvider.get());
    }
}
