/*
 * Supplies AppThemeViewModelImpl objects from the Application, a SettingRepository, a
 * MainSelectionStore and a SchedulerProvider. It holds one Provider per dependency and reads
 * nothing until get. get then draws all four on each call, and newInstance hands them to the
 * constructor in that order.
 */
package jp.wellavio.fidata.feature.main.help;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

public final class HelpStateFactory implements Factory<AppThemeViewModelImpl> {
  /**
   * The Application is passed through unchanged as the first constructor argument.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<SettingRepository> stateProvider;

  private final Provider<MainSelectionStore> contextProvider;

  private final Provider<SchedulerProvider> storageProvider;

  public HelpStateFactory(Provider<Application> applicationProvider,
      Provider<SettingRepository> stateProvider, Provider<MainSelectionStore> contextProvider,
      Provider<SchedulerProvider> storageProvider) {
    this.applicationProvider = applicationProvider;
    this.stateProvider = stateProvider;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
  }

  public static HelpStateFactory create(Provider<Application> applicationProvider,
      Provider<SettingRepository> stateProvider, Provider<MainSelectionStore> contextProvider,
      Provider<SchedulerProvider> storageProvider) {
    return new HelpStateFactory(applicationProvider, stateProvider, contextProvider, storageProvider);
  }

  /**
   * The parameters are plain instances despite ending in Provider. Their order (Application,
   * SettingRepository, MainSelectionStore, SchedulerProvider) must match the constructor.
   */
  public static AppThemeViewModelImpl newInstance(Application applicationProvider,
      SettingRepository stateProvider, MainSelectionStore contextProvider,
      SchedulerProvider storageProvider) {
    return new AppThemeViewModelImpl(applicationProvider, stateProvider, contextProvider, storageProvider);
  }

  @Override
  public AppThemeViewModelImpl get() {
    // If any provider throws, the providers after it are not read and no view model is built.
    return newInstance(applicationProvider.get(), stateProvider.get(), contextProvider.get(), storageProvider.get());
  }
}
