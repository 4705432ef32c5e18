/*
 * Supplies AppThemeViewModelImpl objects, not large player objects, from the Application, a
 * SettingRepository, a MainSelectionStore and a SchedulerProvider. One Provider is kept per
 * dependency. get reads all four on every call, and newInstance passes them to the constructor in
 * that order.
 */
package jp.wellavio.fidata.feature.main.largeplayer;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

public final class LargePlayerFactory implements Factory<AppThemeViewModelImpl> {
  private final Provider<Application> applicationProvider;

  /**
   * Holds the SettingRepository source despite its name; it is passed as the second constructor
   * argument.
   */
  private final Provider<SettingRepository> contextProvider;

  /**
   * Holds the MainSelectionStore source despite its name; it is passed third.
   */
  private final Provider<MainSelectionStore> stateProvider;

  private final Provider<SchedulerProvider> storageProvider;

  public LargePlayerFactory(Provider<Application> applicationProvider,
      Provider<SettingRepository> contextProvider, Provider<MainSelectionStore> stateProvider,
      Provider<SchedulerProvider> storageProvider) {
    this.applicationProvider = applicationProvider;
    this.contextProvider = contextProvider;
    this.stateProvider = stateProvider;
    this.storageProvider = storageProvider;
  }

  public static LargePlayerFactory create(Provider<Application> applicationProvider,
      Provider<SettingRepository> contextProvider, Provider<MainSelectionStore> stateProvider,
      Provider<SchedulerProvider> storageProvider) {
    return new LargePlayerFactory(applicationProvider, contextProvider, stateProvider, storageProvider);
  }

  public static AppThemeViewModelImpl newInstance(Application applicationProvider,
      SettingRepository contextProvider, MainSelectionStore stateProvider,
      SchedulerProvider storageProvider) {
    return new AppThemeViewModelImpl(applicationProvider, contextProvider, stateProvider, storageProvider);
  }

  @Override
  public AppThemeViewModelImpl get() {
    // Each call reads every provider once; whether instances repeat across calls depends on the
    // providers.
    return newInstance(applicationProvider.get(), contextProvider.get(), stateProvider.get(), storageProvider.get());
  }
}
