/*
 * Dagger subcomponent that injects a FidataControlPanelFragment from the bindings in
 * FidataControlPanelFactory; the nested Builder creates it from the fragment instance.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelFragment;

@Subcomponent(modules = FidataControlPanelFactory.class)
public interface FidataControlPanelFragmentSubcomponent extends AndroidInjector<FidataControlPanelFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<FidataControlPanelFragment> {
  }
}
