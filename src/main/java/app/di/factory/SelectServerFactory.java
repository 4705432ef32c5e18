package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.wizard.selectserver.SelectServerViewModel;
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment;

/**
 * Supplies SelectServerViewModel from the wizard fragment and MapViewModelFactory. Each get()
 * reads both providers again and delegates anew.
 */
public final class SelectServerFactory implements g.c.d_2<SelectServerViewModel> {
  private final i.a.a<WizardChildSelectServerFragment> presenterProvider;

  private final i.a.a<MapViewModelFactory> viewModelFactoryProvider;

  public SelectServerFactory(i.a.a<WizardChildSelectServerFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SelectServerViewModel get() {
    // Java evaluates arguments left to right, so the fragment provider is read before the view
    // model factory provider.
    return proxyCreateSelectServerViewModel(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider fails with NullPointerException only when
   * get() runs.
   */
  public static SelectServerFactory create(
      i.a.a<WizardChildSelectServerFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    return new SelectServerFactory(presenterProvider, viewModelFactoryProvider);
  }

  /**
   * Static, so callers holding both objects can build without a factory.
   */
  public static SelectServerViewModel proxyCreateSelectServerViewModel(
      WizardChildSelectServerFragment presenter, MapViewModelFactory viewModelFactory) {
    SelectServerViewModel viewModel =
        SelectServerFactories.createSelectServerViewModel(presenter, viewModelFactory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
