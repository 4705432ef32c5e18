/*
 * Declares a Dagger subcomponent that injects a MediaServerFragment's members from
 * SettingFactories and the MediaServerPage module of SettingScreensModule.
 */
package app.di.factory;

import app.di.SettingScreensModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.MediaServerFragment;

@Subcomponent(modules = {SettingFactories.class, SettingScreensModule.MediaServerPage.class})
public interface SettingDialogMembersInjector extends AndroidInjector<MediaServerFragment> {
  // Dagger passes the fragment to this factory to build the subcomponent.
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<MediaServerFragment> {
  }
}
