package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment;

/**
 * Injector for SettingPageMagicalFinderDeviceListFragment. Builder makes one injector per fragment
 * instance.
 */
public interface MagicalFinderMembersInjector extends AndroidInjector<SettingPageMagicalFinderDeviceListFragment> {
  interface Builder extends AndroidInjector.Factory<SettingPageMagicalFinderDeviceListFragment> {
  }
}
