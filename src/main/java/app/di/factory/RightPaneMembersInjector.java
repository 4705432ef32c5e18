/*
 * Declares a Dagger subcomponent that injects a RightPaneFragment's members from
 * RightPaneFragmentBinder and the RightPane screen module.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment;

@dagger.Subcomponent(modules = {RightPaneFragmentBinder.class, app.di.FileOperationScreenModule.RightPane.class})
public interface RightPaneMembersInjector extends AndroidInjector<RightPaneFragment> {
  // Dagger builds this subcomponent from the fragment instance.
  @dagger.Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<RightPaneFragment> {
  }
}
