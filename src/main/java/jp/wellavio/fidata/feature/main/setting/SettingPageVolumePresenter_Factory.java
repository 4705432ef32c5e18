/*
 * Builds SettingPageVolumePresenterImpl objects for Dagger from a SettingsChangeListener and a
 * SettingsViewModel. The constructor only keeps the two providers; nothing is resolved until
 * get(), which asks each provider for a value and hands both to newInstance, so each call yields a
 * new presenter.
 */
package jp.wellavio.fidata.feature.main.setting;



public final class SettingPageVolumePresenter_Factory implements dagger.internal.Factory<SettingPageVolumePresenterImpl> {
  private final javax.inject.Provider<SettingsChangeListener> volumeSettingsProvider;

  private final javax.inject.Provider<SettingsViewModel> settingRepositoryProvider;

  public SettingPageVolumePresenter_Factory(javax.inject.Provider<SettingsChangeListener> volumeSettingsProvider, javax.inject.Provider<SettingsViewModel> settingRepositoryProvider) {
    this.volumeSettingsProvider = volumeSettingsProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public SettingPageVolumePresenterImpl get() {
    // Providers are asked in argument order on every call, so a null provider stored by the
    // constructor fails here, not earlier.
    return newInstance(volumeSettingsProvider.get(), settingRepositoryProvider.get());
  }

  public static SettingPageVolumePresenter_Factory create(
      javax.inject.Provider<SettingsChangeListener> volumeSettingsProvider,
      javax.inject.Provider<SettingsViewModel> settingRepositoryProvider) {
    return new SettingPageVolumePresenter_Factory(volumeSettingsProvider, settingRepositoryProvider);
  }

  public static SettingPageVolumePresenterImpl newInstance(
      SettingsChangeListener volumeSettings, SettingsViewModel settingRepository) {
    // Callers holding ready values can use this and skip providers entirely.
    return new SettingPageVolumePresenterImpl(volumeSettings, settingRepository);
  }
}
