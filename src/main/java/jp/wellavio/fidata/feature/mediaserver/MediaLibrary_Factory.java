/*
 * Makes MediaLibrary objects for Dagger from an Android Context, a SettingRepository and a
 * SettingsStore. The constructor and create only record the three providers. get() resolves them
 * in that order and passes the values to newInstance, which calls MediaLibrary's constructor. Each
 * call therefore yields a new MediaLibrary unless the binding around this factory is scoped.
 */
package jp.wellavio.fidata.feature.mediaserver;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.SettingRepository;
import app.preferences.SettingsStore;

public final class MediaLibrary_Factory implements Factory<MediaLibrary> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingRepository> settingRepositoryProvider;

  private final Provider<SettingsStore> mediaServerSettingRepositoryProvider;

  public MediaLibrary_Factory(Provider<Context> contextProvider, Provider<SettingRepository> settingRepositoryProvider, Provider<SettingsStore> mediaServerSettingRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.mediaServerSettingRepositoryProvider = mediaServerSettingRepositoryProvider;
  }

  @Override
  public MediaLibrary get() {
    // Providers are resolved in argument order; a null provider stored by the constructor throws a
    // NullPointerException here instead of at construction.
    return newInstance(contextProvider.get(), settingRepositoryProvider.get(), mediaServerSettingRepositoryProvider.get());
  }

  public static MediaLibrary_Factory create(Provider<Context> contextProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<SettingsStore> mediaServerSettingRepositoryProvider) {
    return new MediaLibrary_Factory(contextProvider, settingRepositoryProvider, mediaServerSettingRepositoryProvider);
  }

  public static MediaLibrary newInstance(Context context, SettingRepository settingRepository,
      SettingsStore mediaServerSettingRepository) {
    // The SettingsStore is passed last, after the SettingRepository, matching the constructor's
    // parameter order.
    return new MediaLibrary(context, settingRepository, mediaServerSettingRepository);
  }
}
