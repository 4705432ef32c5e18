package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.SettingPageFragment;

/**
 * Injector for SettingPageFragment. Builder makes one injector per fragment instance.
 */
public interface SettingFragmentMembersInjector extends AndroidInjector<SettingPageFragment> {
  interface Builder extends AndroidInjector.Factory<SettingPageFragment> {
  }
}
