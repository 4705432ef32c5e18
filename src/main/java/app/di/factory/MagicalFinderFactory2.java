/*
 * Dagger factory for DeviceDetailViewModel. get() reads a DeviceDetailFragment and a
 * MapViewModelFactory from their providers and passes both to
 * MagicalFinderFragmentBinder.createFinderViewModel, returning its result. The factory stores only
 * the providers, so each get() yields whatever the binder returns for the current fragment.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailViewModel;

public final class MagicalFinderFactory2 implements dagger.internal.Factory<DeviceDetailViewModel> {
  private final javax.inject.Provider<DeviceDetailFragment> sourceProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public MagicalFinderFactory2(
      javax.inject.Provider<DeviceDetailFragment> sourceProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.sourceProvider = sourceProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public DeviceDetailViewModel get() {
    // Fragment first, then the view-model factory; both are queried on every call.
    return provideMagicalFinder(sourceProvider.get(), dependenciesProvider.get());
  }

  public static MagicalFinderFactory2 create(
      javax.inject.Provider<DeviceDetailFragment> sourceProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new MagicalFinderFactory2(sourceProvider, dependenciesProvider);
  }

  public static DeviceDetailViewModel provideMagicalFinder(
      DeviceDetailFragment source, MapViewModelFactory dependencies) {
    DeviceDetailViewModel viewModel =
        MagicalFinderFragmentBinder.createFinderViewModel(source, dependencies);
    // A null view model stops here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
