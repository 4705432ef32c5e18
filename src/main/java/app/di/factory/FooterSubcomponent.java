/*
 * Dagger subcomponent that injects a FooterFragment with the bindings in FooterViewModels; its
 * Builder creates it from the fragment instance.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.footer.FooterFragment;

@Subcomponent(modules = FooterViewModels.class)
public interface FooterSubcomponent extends AndroidInjector<FooterFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<FooterFragment> {
  }
}
