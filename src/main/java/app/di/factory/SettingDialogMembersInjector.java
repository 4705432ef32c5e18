package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.setting.MediaServerFragment;

/**
 * Injector for MediaServerFragment. Builder makes one injector per fragment instance.
 */
public interface SettingDialogMembersInjector extends AndroidInjector<MediaServerFragment> {
  interface Builder extends AndroidInjector.Factory<MediaServerFragment> {
  }
}
