package app.di;

import android.content.Context;

import app.music.player.data.preferences.SettingRepository;
import app.preferences.SettingsStore;

import jp.wellavio.fidata.feature.mediaserver.MediaLibrary;

public final class MediaLibraryFactory implements g.c.d_2<MediaLibrary> {
    private final i.a.a<Context> contextProvider;

    private final i.a.a<SettingRepository> mediaConfigProvider;

    private final i.a.a<SettingsStore> mediaSettingsProvider;

    public MediaLibraryFactory(i.a.a<Context> contextProvider,
            i.a.a<SettingRepository> mediaConfigProvider,
            i.a.a<SettingsStore> mediaSettingsProvider) {
        this.contextProvider = contextProvider;
        this.mediaConfigProvider = mediaConfigProvider;
        this.mediaSettingsProvider = mediaSettingsProvider;
    }

    public static MediaLibraryFactory create(i.a.a<Context> contextProvider,
            i.a.a<SettingRepository> mediaConfigProvider,
            i.a.a<SettingsStore> mediaSettingsProvider) {
        return new MediaLibraryFactory(contextProvider, mediaConfigProvider, mediaSettingsProvider);
    }

    /**
     * Takes the same SettingRepository and SettingsStore types that MediaServerFactory takes, plus
     * the Context.
     */
    public static MediaLibrary proxyProvideMediaLibrary(Context context, SettingRepository cfg, SettingsStore settings) {
        MediaLibrary library = ProvidersModule.provideMediaLibrary(context, cfg, settings);
        g.c.h_2.e(library);
        return library;
    }

    /**
     * Providers are asked left to right: context, then mediaConfigProvider, then
     * mediaSettingsProvider. Nothing is kept between calls.
     */
    @Override
    public MediaLibrary get() {
        return proxyProvideMediaLibrary(contextProvider.get(), mediaConfigProvider.get(), mediaSettingsProvider.get());
    }
}
