package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment;

/**
 * Injector for LeftPaneOfFileOperationFragment. Builder makes one injector per fragment instance.
 */
public interface LeftPaneMembersInjector extends AndroidInjector<LeftPaneOfFileOperationFragment> {
  interface Builder extends AndroidInjector.Factory<LeftPaneOfFileOperationFragment> {
  }
}
