package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.VolumeSettingFragment;

/**
 * Injector for VolumeSettingFragment. Builder makes one injector per fragment instance.
 */
public interface SettingActivityMembersInjector extends AndroidInjector<VolumeSettingFragment> {
  interface Builder extends AndroidInjector.Factory<VolumeSettingFragment> {
  }
}
