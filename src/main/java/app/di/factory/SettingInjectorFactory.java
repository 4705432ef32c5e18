package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.SettingsChangeListener;
import jp.wellavio.fidata.feature.main.setting.VolumeSettingFragment;

/**
 * Supplies the VolumeSettingFragment itself as SettingsChangeListener, reading the provider again
 * on every get().
 */
public final class SettingInjectorFactory implements g.c.d_2<SettingsChangeListener> {
  private final i.a.a<VolumeSettingFragment> settingProvider;

  public SettingInjectorFactory(i.a.a<VolumeSettingFragment> settingProvider) {
    this.settingProvider = settingProvider;
  }

  @Override
  public SettingsChangeListener get() {
    return proxyCheckFragmentForSetting(settingProvider.get());
  }

  public static SettingInjectorFactory create(
      i.a.a<VolumeSettingFragment> settingProvider) {
    return new SettingInjectorFactory(settingProvider);
  }

  /**
   * The value returned by checkFragment is dropped, so only its side effects matter here.
   */
  public static SettingsChangeListener proxyCheckFragmentForSetting(
      VolumeSettingFragment setting) {
    // The fragment itself serves as the binding.
    SettingBinders.checkFragment(setting);
    g.c.h_2.e(setting);
    // Throws ClassCastException unless the fragment implements SettingsChangeListener.
    return (SettingsChangeListener) setting;
  }
}
