/*
 * Supplies SettingsChangeListener by passing the VolumeSettingFragment to
 * SettingBinders.checkFragment and then returning that same fragment cast to
 * SettingsChangeListener.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.SettingsChangeListener;
import jp.wellavio.fidata.feature.main.setting.VolumeSettingFragment;

public final class SettingInjectorFactory implements dagger.internal.Factory<SettingsChangeListener> {
  private final javax.inject.Provider<VolumeSettingFragment> settingProvider;

  public SettingInjectorFactory(javax.inject.Provider<VolumeSettingFragment> settingProvider) {
    this.settingProvider = settingProvider;
  }

  @Override
  public SettingsChangeListener get() {
    return proxyCheckFragmentForSetting(settingProvider.get());
  }

  public static SettingInjectorFactory create(
      javax.inject.Provider<VolumeSettingFragment> settingProvider) {
    return new SettingInjectorFactory(settingProvider);
  }

  public static SettingsChangeListener proxyCheckFragmentForSetting(
      VolumeSettingFragment setting) {
    // The fragment itself serves as the binding.
    SettingBinders.checkFragment(setting);
    // Runs after checkFragment, so checkFragment sees the fragment before the null check does.
    dagger.internal.Preconditions.checkNotNull(setting);
    // ClassCastException if the fragment does not implement SettingsChangeListener.
    return (SettingsChangeListener) setting;
  }
}
