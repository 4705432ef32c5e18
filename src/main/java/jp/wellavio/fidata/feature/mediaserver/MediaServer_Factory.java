package jp.wellavio.fidata.feature.mediaserver;

import android.content.Context;

import g.c.d_2;

import i.a.a;

import app.shared.common.data.preferences.SettingRepository;
import app.preferences.SettingsStore;

/**
 * Each get() builds a new MediaServer, and nothing is cached here.
 */
public final class MediaServer_Factory implements d_2<MediaServer> {
  private final a<Context> contextProvider;

  private final a<MediaLibrary> mediaLibraryProvider;

  private final a<SettingRepository> settingRepositoryProvider;

  private final a<SettingsStore> mediaServerSettingRepositoryProvider;

  public MediaServer_Factory(a<Context> contextProvider, a<MediaLibrary> mediaLibraryProvider, a<SettingRepository> settingRepositoryProvider, a<SettingsStore> mediaServerSettingRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.mediaLibraryProvider = mediaLibraryProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.mediaServerSettingRepositoryProvider = mediaServerSettingRepositoryProvider;
  }

  @Override
  public MediaServer get() {
    // The four get() calls run left to right, so mediaLibraryProvider is asked after
    // contextProvider and before both setting references.
    return newInstance(contextProvider.get(), mediaLibraryProvider.get(), settingRepositoryProvider.get(), mediaServerSettingRepositoryProvider.get());
  }

  public static MediaServer_Factory create(a<Context> contextProvider,
      a<MediaLibrary> mediaLibraryProvider,
      a<SettingRepository> settingRepositoryProvider,
      a<SettingsStore> mediaServerSettingRepositoryProvider) {
    return new MediaServer_Factory(contextProvider, mediaLibraryProvider, settingRepositoryProvider, mediaServerSettingRepositoryProvider);
  }

  public static MediaServer newInstance(Context context, MediaLibrary mediaLibrary,
      SettingRepository settingRepository, SettingsStore mediaServerSettingRepository) {
    // Arguments pass by position and must stay in the constructor's parameter order.
    return new MediaServer(context, mediaLibrary, settingRepository, mediaServerSettingRepository);
  }
}
