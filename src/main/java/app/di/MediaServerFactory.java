package app.di;

import android.content.Context;

import app.music.player.data.preferences.SettingRepository;
import app.preferences.SettingsStore;

import jp.wellavio.fidata.feature.mediaserver.MediaLibrary;
import jp.wellavio.fidata.feature.mediaserver.MediaServer;

public final class MediaServerFactory implements g.c.d_2<MediaServer> {
    private final i.a.a<Context> contextProvider;

    private final i.a.a<MediaLibrary> mediaLibraryProvider;

    private final i.a.a<SettingRepository> mediaConfigProvider;

    private final i.a.a<SettingsStore> mediaSettingsProvider;

    public MediaServerFactory(i.a.a<Context> contextProvider,
            i.a.a<MediaLibrary> mediaLibraryProvider,
            i.a.a<SettingRepository> mediaConfigProvider,
            i.a.a<SettingsStore> mediaSettingsProvider) {
        this.contextProvider = contextProvider;
        this.mediaLibraryProvider = mediaLibraryProvider;
        this.mediaConfigProvider = mediaConfigProvider;
        this.mediaSettingsProvider = mediaSettingsProvider;
    }

    public static MediaServerFactory create(i.a.a<Context> contextProvider,
            i.a.a<MediaLibrary> mediaLibraryProvider,
            i.a.a<SettingRepository> mediaConfigProvider,
            i.a.a<SettingsStore> mediaSettingsProvider) {
        return new MediaServerFactory(contextProvider, mediaLibraryProvider, mediaConfigProvider, mediaSettingsProvider);
    }

    /**
     * Needs a MediaLibrary in addition to the three inputs MediaLibraryFactory takes. The server
     * is built from that library, not from a new one made here.
     */
    public static MediaServer proxyProvideMediaServer(Context context, MediaLibrary mediaLibrary,
            SettingRepository mediaConfig, SettingsStore mediaSettings) {
        MediaServer server = ProvidersModule.provideMediaServer(context, mediaLibrary, mediaConfig, mediaSettings);
        g.c.h_2.e(server);
        return server;
    }

    /**
     * Providers are asked left to right: context, library, config, settings. Whatever
     * mediaLibraryProvider returns at that moment is passed on; nothing is cached.
     */
    @Override
    public MediaServer get() {
        return proxyProvideMediaServer(contextProvider.get(), mediaLibraryProvider.get(), mediaConfigProvider.get(), mediaSettingsProvider.get());
    }
}
