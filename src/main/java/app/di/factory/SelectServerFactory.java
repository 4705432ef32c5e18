/*
 * Supplies SelectServerViewModel by giving the WizardChildSelectServerFragment and
 * MapViewModelFactory from its providers to SelectServerFactories.createSelectServerViewModel and
 * returning the non-null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.wizard.selectserver.SelectServerViewModel;
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment;

public final class SelectServerFactory implements dagger.internal.Factory<SelectServerViewModel> {
  private final javax.inject.Provider<WizardChildSelectServerFragment> presenterProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  /**
   * Keeps both providers unresolved until get(), so building this factory performs no lookups in
   * the graph.
   */
  public SelectServerFactory(javax.inject.Provider<WizardChildSelectServerFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SelectServerViewModel get() {
    // On each call the fragment is fetched first and the view model factory second, and the view
    // model is obtained again; any sharing across calls comes from the providers or the factories
    // method.
    return proxyCreateSelectServerViewModel(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  public static SelectServerFactory create(
      javax.inject.Provider<WizardChildSelectServerFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new SelectServerFactory(presenterProvider, viewModelFactoryProvider);
  }

  public static SelectServerViewModel proxyCreateSelectServerViewModel(
      WizardChildSelectServerFragment presenter, MapViewModelFactory viewModelFactory) {
    SelectServerViewModel viewModel =
        SelectServerFactories.createSelectServerViewModel(presenter, viewModelFactory);
    // NullPointerException if the factories method returns null.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
