/*
 * Declares a Dagger subcomponent that injects a ButtonControlFragment's members using bindings
 * from ButtonControlViewModels.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;

@Subcomponent(modules = ButtonControlViewModels.class)
public interface ButtonControlMembersInjector extends AndroidInjector<ButtonControlFragment> {
  /**
   * Builds the subcomponent from the fragment instance being injected.
   */
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<ButtonControlFragment> {
  }
}
