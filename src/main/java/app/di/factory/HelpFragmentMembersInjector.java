/*
 * Declares a Dagger subcomponent that injects a HelpFragment's members using bindings from
 * HelpFactories.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.help.HelpFragment;

@Subcomponent(modules = HelpFactories.class)
public interface HelpFragmentMembersInjector extends AndroidInjector<HelpFragment> {
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<HelpFragment> {
  }
}
