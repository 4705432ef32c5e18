package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment;

/**
 * Injector for RightPaneFragment. Builder makes one injector per fragment instance.
 */
public interface RightPaneMembersInjector extends AndroidInjector<RightPaneFragment> {
  interface Builder extends AndroidInjector.Factory<RightPaneFragment> {
  }
}
