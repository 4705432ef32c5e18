/*
 * Declares a Dagger subcomponent that injects a CDRippingFragment's members from the RippingScreen
 * module of CdRippingScreenModule.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment;

@Subcomponent(modules = app.di.CdRippingScreenModule.RippingScreen.class)
public interface CDRippingFragmentMembersInjector extends AndroidInjector<CDRippingFragment> {
  /**
   * Creates the subcomponent for one fragment instance.
   */
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<CDRippingFragment> {
  }
}
