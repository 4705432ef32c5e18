/*
 * Provides the CD ripping screen's AppThemeViewModel. get() resolves a CDRippingFragment and a
 * MapViewModelFactory from their providers and hands both to
 * CdRippingFragmentBinder.createRippingViewModel. The providers are stored at construction and
 * read on every get(), so whether callers share one view model is decided by those bindings and
 * the binder, not here.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdripping.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment;

public final class CdRippingFragmentPresenterFactory implements dagger.internal.Factory<AppThemeViewModel> {
  private final javax.inject.Provider<CDRippingFragment> fragmentProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public CdRippingFragmentPresenterFactory(javax.inject.Provider<CDRippingFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.fragmentProvider = fragmentProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AppThemeViewModel get() {
    return proxyProvideCdRippingPresenter(fragmentProvider.get(), dependencyProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() runs.
   */
  public static CdRippingFragmentPresenterFactory create(
      javax.inject.Provider<CDRippingFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new CdRippingFragmentPresenterFactory(fragmentProvider, dependencyProvider);
  }

  /**
   * Lets callers run the binder call with instances already resolved, skipping the providers.
   */
  public static AppThemeViewModel proxyProvideCdRippingPresenter(CDRippingFragment fragment,
      MapViewModelFactory dependency) {
    AppThemeViewModel viewModel =
        CdRippingFragmentBinder.createRippingViewModel(fragment, dependency);
    // A null from the binder throws NullPointerException here, so get() never returns null.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
