/*
 * Declares the Dagger subcomponent that injects DeviceDetailFragment, combining
 * MagicalFinderFragmentBinder with the DeviceDetailPage screen module. The nested Builder creates
 * the injector for each fragment instance.
 */
package app.di.factory;

import app.di.SettingScreensModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment;

@Subcomponent(modules = {MagicalFinderFragmentBinder.class, SettingScreensModule.DeviceDetailPage.class})
public interface MagicalFinderSubcomponent extends AndroidInjector<DeviceDetailFragment> {
    @Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<DeviceDetailFragment> {
    }
}
