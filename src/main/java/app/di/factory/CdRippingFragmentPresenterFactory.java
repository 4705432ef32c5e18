package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdripping.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment;

/**
 * Supplies the cdripping AppThemeViewModel, not the footer type of the same simple name. It is
 * built from a CDRippingFragment and a MapViewModelFactory.
 */
public final class CdRippingFragmentPresenterFactory implements g.c.d_2<AppThemeViewModel> {
  private final i.a.a<CDRippingFragment> fragmentProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public CdRippingFragmentPresenterFactory(i.a.a<CDRippingFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.fragmentProvider = fragmentProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AppThemeViewModel get() {
    // Both providers are read on every call, fragment first, and nothing is cached between calls.
    return proxyProvideCdRippingPresenter(fragmentProvider.get(), dependencyProvider.get());
  }

  public static CdRippingFragmentPresenterFactory create(
      i.a.a<CDRippingFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new CdRippingFragmentPresenterFactory(fragmentProvider, dependencyProvider);
  }

  public static AppThemeViewModel proxyProvideCdRippingPresenter(CDRippingFragment fragment,
      MapViewModelFactory dependency) {
    AppThemeViewModel viewModel =
        CdRippingFragmentBinder.createRippingViewModel(fragment, dependency);
    // Every value passes through g.c.h_2.e before it is returned; keep that step if the binder
    // call changes.
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
