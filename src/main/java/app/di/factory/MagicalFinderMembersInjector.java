/*
 * Declares a Dagger subcomponent that injects a SettingPageMagicalFinderDeviceListFragment's
 * members, combining MagicalFinderSettingBinder with the DeviceListPage module of
 * SettingScreensModule.
 */
package app.di.factory;

import app.di.SettingScreensModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment;

@Subcomponent(modules = {MagicalFinderSettingBinder.class, SettingScreensModule.DeviceListPage.class})
public interface MagicalFinderMembersInjector extends AndroidInjector<SettingPageMagicalFinderDeviceListFragment> {
  // Dagger calls this factory with the fragment to create the subcomponent.
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<SettingPageMagicalFinderDeviceListFragment> {
  }
}
