/*
 * Declares the Dagger subcomponent that injects LogSettingFragment from SettingFragmentViewModels
 * and the LogPage screen module. Its Builder makes the injector for a given fragment.
 */
package app.di.factory;

import app.di.SettingScreensModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.LogSettingFragment;

@Subcomponent(modules = {SettingFragmentViewModels.class, SettingScreensModule.LogPage.class})
public interface SettingItemSubcomponent extends AndroidInjector<LogSettingFragment> {
    @Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<LogSettingFragment> {
    }
}
