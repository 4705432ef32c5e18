/*
 * Declares the Dagger subcomponent that injects AboutSettingFragment, using SettingFactory3 and
 * the AboutPage screen module as its modules. Its Builder creates the injector for each fragment.
 */
package app.di.factory;

import app.di.SettingScreensModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment;

@Subcomponent(modules = {SettingFactory3.class, SettingScreensModule.AboutPage.class})
public interface SettingSubcomponent extends AndroidInjector<AboutSettingFragment> {
    @Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<AboutSettingFragment> {
    }
}
