package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel;

/**
 * Returns the CDRippingViewModel. CdRippingFragmentPresenterFactory takes the same two inputs but
 * yields AppThemeViewModel.
 */
public final class CdRippingPresenterFactory implements g.c.d_2<CDRippingViewModel> {
  private final i.a.a<CDRippingFragment> fragmentProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public CdRippingPresenterFactory(i.a.a<CDRippingFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.fragmentProvider = fragmentProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CDRippingViewModel get() {
    return proxyProvideCdRippingPresenterTwo(fragmentProvider.get(), dependencyProvider.get());
  }

  public static CdRippingPresenterFactory create(i.a.a<CDRippingFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new CdRippingPresenterFactory(fragmentProvider, dependencyProvider);
  }

  public static CDRippingViewModel proxyProvideCdRippingPresenterTwo(CDRippingFragment fragment,
      MapViewModelFactory dependency) {
    // createRippingDetailViewModel differs from the createRippingViewModel used for
    // AppThemeViewModel; do not swap them.
    CDRippingViewModel viewModel =
        CdRippingFragmentBinder.createRippingDetailViewModel(fragment, dependency);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
