/*
 * Provides a CDRippingViewModel from the same two inputs as CdRippingFragmentPresenterFactory, but
 * through CdRippingFragmentBinder.createRippingDetailViewModel rather than createRippingViewModel.
 * Each get() reads both providers again before calling the binder.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel;

public final class CdRippingPresenterFactory implements dagger.internal.Factory<CDRippingViewModel> {
  private final javax.inject.Provider<CDRippingFragment> fragmentProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public CdRippingPresenterFactory(javax.inject.Provider<CDRippingFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.fragmentProvider = fragmentProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CDRippingViewModel get() {
    return proxyProvideCdRippingPresenterTwo(fragmentProvider.get(), dependencyProvider.get());
  }

  /**
   * Static entry point with the same effect as the constructor; neither provider is read yet.
   */
  public static CdRippingPresenterFactory create(javax.inject.Provider<CDRippingFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new CdRippingPresenterFactory(fragmentProvider, dependencyProvider);
  }

  /**
   * Callable with already-resolved instances, bypassing the providers entirely.
   */
  public static CDRippingViewModel proxyProvideCdRippingPresenterTwo(CDRippingFragment fragment,
      MapViewModelFactory dependency) {
    CDRippingViewModel viewModel =
        CdRippingFragmentBinder.createRippingDetailViewModel(fragment, dependency);
    // Rejects a null binder result with NullPointerException instead of passing it on.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
