package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailViewModel;

/**
 * Supplies DeviceDetailViewModel for a DeviceDetailFragment, built by MagicalFinderFragmentBinder
 * with a MapViewModelFactory.
 */
public final class MagicalFinderFactory2 implements g.c.d_2<DeviceDetailViewModel> {
  private final i.a.a<DeviceDetailFragment> sourceProvider;

  private final i.a.a<MapViewModelFactory> dependenciesProvider;

  public MagicalFinderFactory2(
      i.a.a<DeviceDetailFragment> sourceProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    this.sourceProvider = sourceProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public DeviceDetailViewModel get() {
    // Both providers are asked again on every call, source first, so this factory caches nothing
    // between calls.
    return provideMagicalFinder(sourceProvider.get(), dependenciesProvider.get());
  }

  public static MagicalFinderFactory2 create(
      i.a.a<DeviceDetailFragment> sourceProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    return new MagicalFinderFactory2(sourceProvider, dependenciesProvider);
  }

  /**
   * Static so the view model can be built without a factory instance, from values already in hand.
   */
  public static DeviceDetailViewModel provideMagicalFinder(
      DeviceDetailFragment source, MapViewModelFactory dependencies) {
    DeviceDetailViewModel viewModel =
        MagicalFinderFragmentBinder.createFinderViewModel(source, dependencies);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
