/*
 * Exposes a CDRippingFragment as a CDRippingView by passing the provided fragment to
 * CdRippingFragmentBinder.asRippingView; unlike the ripping view model factories, it needs no
 * MapViewModelFactory.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingView;

public final class CdRippingSetupFactory implements dagger.internal.Factory<CDRippingView> {
  private final javax.inject.Provider<CDRippingFragment> fragmentProvider;

  public CdRippingSetupFactory(javax.inject.Provider<CDRippingFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public CDRippingView get() {
    return proxyProvideCdRippingSetup(fragmentProvider.get());
  }

  public static CdRippingSetupFactory create(javax.inject.Provider<CDRippingFragment> fragmentProvider) {
    return new CdRippingSetupFactory(fragmentProvider);
  }

  /**
   * Direct form of get() for a fragment already in hand.
   */
  public static CDRippingView proxyProvideCdRippingSetup(CDRippingFragment arg) {
    CDRippingView view = CdRippingFragmentBinder.asRippingView(arg);
    // Throws NullPointerException if the binder yields null, keeping get() non-null.
    dagger.internal.Preconditions.checkNotNull(view);
    return view;
  }
}
