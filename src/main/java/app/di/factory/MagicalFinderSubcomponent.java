package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment;

/**
 * Injector for DeviceDetailFragment. Its Builder makes one from a given fragment instance.
 */
public interface MagicalFinderSubcomponent extends AndroidInjector<DeviceDetailFragment> {
    public interface Builder extends AndroidInjector.Factory<DeviceDetailFragment> {
    }
}
