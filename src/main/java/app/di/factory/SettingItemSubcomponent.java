package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.LogSettingFragment;

/**
 * Injector for LogSettingFragment. Its Builder makes one from a given fragment instance.
 */
public interface SettingItemSubcomponent extends AndroidInjector<LogSettingFragment> {
    public interface Builder extends AndroidInjector.Factory<LogSettingFragment> {
    }
}
