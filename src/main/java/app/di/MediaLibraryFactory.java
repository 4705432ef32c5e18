/*
 * Builds a MediaLibrary from three inputs, a Context, a SettingRepository and a SettingsStore,
 * each taken from its own provider when get() runs. The static proxy forwards them in that order
 * to ProvidersModule.provideMediaLibrary$fidata and rejects a null result with
 * NullPointerException.
 */
package app.di;

import android.content.Context;

import app.preferences.SettingRepository;
import app.preferences.SettingsStore;

import jp.wellavio.fidata.feature.mediaserver.MediaLibrary;

public final class MediaLibraryFactory implements dagger.internal.Factory<MediaLibrary> {
    private final javax.inject.Provider<Context> contextProvider;

    /**
     * Supplies the SettingRepository passed as cfg.
     */
    private final javax.inject.Provider<SettingRepository> mediaConfigProvider;

    /**
     * Supplies the SettingsStore passed as settings.
     */
    private final javax.inject.Provider<SettingsStore> mediaSettingsProvider;

    public MediaLibraryFactory(javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<SettingRepository> mediaConfigProvider,
            javax.inject.Provider<SettingsStore> mediaSettingsProvider) {
        this.contextProvider = contextProvider;
        this.mediaConfigProvider = mediaConfigProvider;
        this.mediaSettingsProvider = mediaSettingsProvider;
    }

    public static MediaLibraryFactory create(javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<SettingRepository> mediaConfigProvider,
            javax.inject.Provider<SettingsStore> mediaSettingsProvider) {
        return new MediaLibraryFactory(contextProvider, mediaConfigProvider, mediaSettingsProvider);
    }

    public static MediaLibrary proxyProvideMediaLibrary(Context context, SettingRepository cfg, SettingsStore settings) {
        MediaLibrary library = ProvidersModule.provideMediaLibrary$fidata(context, cfg, settings);
        dagger.internal.Preconditions.checkNotNull(library);
        return library;
    }

    @Override
    public MediaLibrary get() {
        // Arguments are evaluated left to right, so the context provider is queried first and the
        // settings provider last, on every call.
        return proxyProvideMediaLibrary(contextProvider.get(), mediaConfigProvider.get(), mediaSettingsProvider.get());
    }
}
