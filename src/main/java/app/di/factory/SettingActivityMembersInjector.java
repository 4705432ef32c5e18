/*
 * Declares a Dagger subcomponent that injects a VolumeSettingFragment's members from
 * SettingBinders and the VolumePage module of SettingScreensModule.
 */
package app.di.factory;

import app.di.SettingScreensModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.VolumeSettingFragment;

@Subcomponent(modules = {SettingBinders.class, SettingScreensModule.VolumePage.class})
public interface SettingActivityMembersInjector extends AndroidInjector<VolumeSettingFragment> {
  // Dagger creates this subcomponent for each fragment instance.
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<VolumeSettingFragment> {
  }
}
