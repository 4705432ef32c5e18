package jp.wellavio.fidata.feature.main.setting;

import g.c.d_2;

import i.a.a;

/**
 * Each get() builds a fresh SettingPageVolumePresenterImpl, and no instance is kept here.
 */
public final class SettingPageVolumePresenter_Factory implements d_2<SettingPageVolumePresenterImpl> {
  private final a<SettingsChangeListener> volumeSettingsProvider;

  private final a<SettingsViewModel> settingRepositoryProvider;

  /**
   * Both references are stored unchecked, so a null one only fails later, when get() calls it.
   */
  public SettingPageVolumePresenter_Factory(a<SettingsChangeListener> volumeSettingsProvider, a<SettingsViewModel> settingRepositoryProvider) {
    this.volumeSettingsProvider = volumeSettingsProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public SettingPageVolumePresenterImpl get() {
    return newInstance(volumeSettingsProvider.get(), settingRepositoryProvider.get());
  }

  public static SettingPageVolumePresenter_Factory create(
      a<SettingsChangeListener> volumeSettingsProvider,
      a<SettingsViewModel> settingRepositoryProvider) {
    return new SettingPageVolumePresenter_Factory(volumeSettingsProvider, settingRepositoryProvider);
  }

  public static SettingPageVolumePresenterImpl newInstance(
      SettingsChangeListener volumeSettings, SettingsViewModel settingRepository) {
    // Arguments are forwarded by position, so they must stay in the constructor's parameter order.
    return new SettingPageVolumePresenterImpl(volumeSettings, settingRepository);
  }
}
