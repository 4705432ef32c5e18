/*
 * Builds a MediaServer from a Context, a MediaLibrary, a SettingRepository and a SettingsStore,
 * each fetched from its provider on every get(). The static proxy passes them in that order to
 * ProvidersModule.provideMediaServer$fidata and throws NullPointerException if the call returns
 * null.
 */
package app.di;

import android.content.Context;

import app.preferences.SettingRepository;
import app.preferences.SettingsStore;

import jp.wellavio.fidata.feature.mediaserver.MediaLibrary;
import jp.wellavio.fidata.feature.mediaserver.MediaServer;

public final class MediaServerFactory implements dagger.internal.Factory<MediaServer> {
    private final javax.inject.Provider<Context> contextProvider;

    /**
     * This factory takes the same inputs as MediaLibraryFactory plus a MediaLibrary, which it gets
     * from this provider rather than building it.
     */
    private final javax.inject.Provider<MediaLibrary> mediaLibraryProvider;

    private final javax.inject.Provider<SettingRepository> mediaConfigProvider;

    private final javax.inject.Provider<SettingsStore> mediaSettingsProvider;

    public MediaServerFactory(javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<MediaLibrary> mediaLibraryProvider,
            javax.inject.Provider<SettingRepository> mediaConfigProvider,
            javax.inject.Provider<SettingsStore> mediaSettingsProvider) {
        this.contextProvider = contextProvider;
        this.mediaLibraryProvider = mediaLibraryProvider;
        this.mediaConfigProvider = mediaConfigProvider;
        this.mediaSettingsProvider = mediaSettingsProvider;
    }

    public static MediaServerFactory create(javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<MediaLibrary> mediaLibraryProvider,
            javax.inject.Provider<SettingRepository> mediaConfigProvider,
            javax.inject.Provider<SettingsStore> mediaSettingsProvider) {
        return new MediaServerFactory(contextProvider, mediaLibraryProvider, mediaConfigProvider, mediaSettingsProvider);
    }

    public static MediaServer proxyProvideMediaServer(Context context, MediaLibrary mediaLibrary,
            SettingRepository mediaConfig, SettingsStore mediaSettings) {
        MediaServer server = ProvidersModule.provideMediaServer$fidata(context, mediaLibrary, mediaConfig, mediaSettings);
        // A null server stops here with NullPointerException.
        dagger.internal.Preconditions.checkNotNull(server);
        return server;
    }

    @Override
    public MediaServer get() {
        // Four provider lookups run per call, left to right: context, library, config, settings.
        // None of the results is kept between calls.
        return proxyProvideMediaServer(contextProvider.get(), mediaLibraryProvider.get(), mediaConfigProvider.get(), mediaSettingsProvider.get());
    }
}
