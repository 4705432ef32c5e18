/*
 * Supplies the FidataControlPanelViewModel for the control panel fragment. get() reads the
 * fragment first and the MapViewModelFactory second from the providers given at construction.
 * provide() then passes both to FidataControlPanelFactory.createViewModel and returns the result
 * after a non-null check. create() and the public constructor build the same wrapper, and
 * provide() can be called directly with values that are already resolved.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelFragment;
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelViewModel;

public final class FidataControlPanelFactory2 implements Factory<FidataControlPanelViewModel> {
  private final Provider<FidataControlPanelFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public FidataControlPanelFactory2(Provider<FidataControlPanelFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public FidataControlPanelViewModel get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static FidataControlPanelFactory2 create(
      Provider<FidataControlPanelFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new FidataControlPanelFactory2(delegateProvider, dependencyProvider);
  }

  public static FidataControlPanelViewModel provide(FidataControlPanelFragment delegate,
      MapViewModelFactory dependency) {
    FidataControlPanelViewModel viewModel =
        FidataControlPanelFactory.createViewModel(delegate, dependency);
    // A null from createViewModel raises NullPointerException here instead of being returned.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
