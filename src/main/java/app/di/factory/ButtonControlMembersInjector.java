package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;

/**
 * Injector for ButtonControlFragment. Builder makes one injector per fragment instance.
 */
public interface ButtonControlMembersInjector extends AndroidInjector<ButtonControlFragment> {
  interface Builder extends AndroidInjector.Factory<ButtonControlFragment> {
  }
}
