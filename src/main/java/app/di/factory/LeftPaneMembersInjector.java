/*
 * Declares a Dagger subcomponent that injects a LeftPaneOfFileOperationFragment's members from
 * LeftPaneFragmentBinder and the LeftPane screen module.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment;

@dagger.Subcomponent(modules = {LeftPaneFragmentBinder.class, app.di.FileOperationScreenModule.LeftPane.class})
public interface LeftPaneMembersInjector extends AndroidInjector<LeftPaneOfFileOperationFragment> {
  // Dagger builds the subcomponent from the fragment instance.
  @dagger.Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<LeftPaneOfFileOperationFragment> {
  }
}
