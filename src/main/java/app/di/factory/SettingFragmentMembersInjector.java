/*
 * Declares a Dagger subcomponent that injects a SettingPageFragment's members from
 * SettingViewModels and the MainPage module of SettingScreensModule.
 */
package app.di.factory;

import app.di.SettingScreensModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.SettingPageFragment;

@Subcomponent(modules = {SettingViewModels.class, SettingScreensModule.MainPage.class})
public interface SettingFragmentMembersInjector extends AndroidInjector<SettingPageFragment> {
  // Builds the subcomponent from the fragment.
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<SettingPageFragment> {
  }
}
