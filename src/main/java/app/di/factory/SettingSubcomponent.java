package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment;

/**
 * Injector for AboutSettingFragment. Its Builder makes one from a given fragment instance.
 */
public interface SettingSubcomponent extends AndroidInjector<AboutSettingFragment> {
    public interface Builder extends AndroidInjector.Factory<AboutSettingFragment> {
    }
}
