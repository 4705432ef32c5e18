package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelFragment;

/**
 * Dagger injector for FidataControlPanelFragment, whose Builder creates one per fragment instance.
 */
public interface FidataControlPanelFragmentSubcomponent extends AndroidInjector<FidataControlPanelFragment> {
  public interface Builder extends AndroidInjector.Factory<FidataControlPanelFragment> {
  }
}
