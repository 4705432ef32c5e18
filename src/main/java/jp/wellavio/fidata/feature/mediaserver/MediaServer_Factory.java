/*
 * Builds MediaServer objects for Dagger from a Context, a MediaLibrary, a SettingRepository and a
 * SettingsStore. The constructor and create only store the four providers. get() resolves them in
 * that order and passes the results to newInstance, which calls MediaServer's constructor. Whether
 * a MediaServer shares its MediaLibrary with other code depends on the MediaLibrary provider.
 */
package jp.wellavio.fidata.feature.mediaserver;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.SettingRepository;
import app.preferences.SettingsStore;

public final class MediaServer_Factory implements Factory<MediaServer> {
  private final Provider<Context> contextProvider;

  private final Provider<MediaLibrary> mediaLibraryProvider;

  private final Provider<SettingRepository> settingRepositoryProvider;

  private final Provider<SettingsStore> mediaServerSettingRepositoryProvider;

  public MediaServer_Factory(Provider<Context> contextProvider, Provider<MediaLibrary> mediaLibraryProvider, Provider<SettingRepository> settingRepositoryProvider, Provider<SettingsStore> mediaServerSettingRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.mediaLibraryProvider = mediaLibraryProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.mediaServerSettingRepositoryProvider = mediaServerSettingRepositoryProvider;
  }

  @Override
  public MediaServer get() {
    // The MediaLibrary provider is asked on every call, so an unscoped one, such as a bare
    // MediaLibrary_Factory, gives each MediaServer its own new library.
    return newInstance(contextProvider.get(), mediaLibraryProvider.get(), settingRepositoryProvider.get(), mediaServerSettingRepositoryProvider.get());
  }

  public static MediaServer_Factory create(Provider<Context> contextProvider,
      Provider<MediaLibrary> mediaLibraryProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<SettingsStore> mediaServerSettingRepositoryProvider) {
    return new MediaServer_Factory(contextProvider, mediaLibraryProvider, settingRepositoryProvider, mediaServerSettingRepositoryProvider);
  }

  public static MediaServer newInstance(Context context, MediaLibrary mediaLibrary,
      SettingRepository settingRepository, SettingsStore mediaServerSettingRepository) {
    // Arguments are forwarded in constructor order: the context first, then the library, then the
    // two settings sources.
    return new MediaServer(context, mediaLibrary, settingRepository, mediaServerSettingRepository);
  }
}
