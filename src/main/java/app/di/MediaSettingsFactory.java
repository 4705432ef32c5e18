/*
 * Supplies a SettingsStore by passing a Context from contextProvider through the static proxy to
 * ProvidersModule.provideMediaServerSettingRepository$fidata.
 */
package app.di;

import android.content.Context;

import app.preferences.SettingsStore;

public final class MediaSettingsFactory implements dagger.internal.Factory<SettingsStore> {
    private final javax.inject.Provider<Context> contextProvider;

    public MediaSettingsFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MediaSettingsFactory create(javax.inject.Provider<Context> contextProvider) {
        return new MediaSettingsFactory(contextProvider);
    }

    public static SettingsStore proxyProvideMediaSettings(Context context) {
        SettingsStore settings = ProvidersModule.provideMediaServerSettingRepository$fidata(context);
        // A null store throws NullPointerException, so get() yields a non-null SettingsStore or
        // fails.
        dagger.internal.Preconditions.checkNotNull(settings);
        return settings;
    }

    @Override
    public SettingsStore get() {
        // Queries contextProvider and calls the module method again on every call.
        return proxyProvideMediaSettings(contextProvider.get());
    }
}
