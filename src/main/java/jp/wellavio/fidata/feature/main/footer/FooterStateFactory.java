/*
 * Supplies FooterViewModelImpl objects built from a SettingRepository, a MainSelectionStore and a
 * SchedulerProvider. The factory keeps one Provider per dependency. get draws each once per call
 * and newInstance passes them straight to the constructor in that order.
 */
package jp.wellavio.fidata.feature.main.footer;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

public final class FooterStateFactory implements Factory<FooterViewModelImpl> {
  /**
   * Holds the SettingRepository source, which becomes the first constructor argument.
   */
  private final Provider<SettingRepository> stateProvider;

  /**
   * Holds the MainSelectionStore source, which is passed second.
   */
  private final Provider<MainSelectionStore> contextProvider;

  private final Provider<SchedulerProvider> storageProvider;

  public FooterStateFactory(Provider<SettingRepository> stateProvider,
      Provider<MainSelectionStore> contextProvider, Provider<SchedulerProvider> storageProvider) {
    this.stateProvider = stateProvider;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
  }

  public static FooterStateFactory create(Provider<SettingRepository> stateProvider,
      Provider<MainSelectionStore> contextProvider, Provider<SchedulerProvider> storageProvider) {
    return new FooterStateFactory(stateProvider, contextProvider, storageProvider);
  }

  public static FooterViewModelImpl newInstance(SettingRepository stateProvider,
      MainSelectionStore contextProvider, SchedulerProvider storageProvider) {
    return new FooterViewModelImpl(stateProvider, contextProvider, storageProvider);
  }

  @Override
  public FooterViewModelImpl get() {
    // If any provider throws, the later providers are not read and no view model is built.
    return newInstance(stateProvider.get(), contextProvider.get(), storageProvider.get());
  }
}
