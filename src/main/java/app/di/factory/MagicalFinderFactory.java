/*
 * Provides the MagicalFinderDeviceSource for the Magical Finder device-list settings page. get()
 * resolves a SettingPageMagicalFinderDeviceListFragment and a MapViewModelFactory and passes them
 * to MagicalFinderSettingBinder.createSettingViewModel. MagicalFinderSettingsFactory reads the
 * same fragment type but needs no view model factory, and it returns
 * MagicalFinderPresenterCallbacks through asSettingView.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderDeviceSource;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment;

public final class MagicalFinderFactory implements dagger.internal.Factory<MagicalFinderDeviceSource> {
  private final javax.inject.Provider<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public MagicalFinderFactory(
      javax.inject.Provider<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.magicalFinderProvider = magicalFinderProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MagicalFinderDeviceSource get() {
    return proxyProvideMagicalFinder(magicalFinderProvider.get(), dependencyProvider.get());
  }

  /**
   * Static entry that only stores the two providers for later get() calls.
   */
  public static MagicalFinderFactory create(
      javax.inject.Provider<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new MagicalFinderFactory(magicalFinderProvider, dependencyProvider);
  }

  /**
   * Runs the binder call on instances already resolved, skipping both providers.
   */
  public static MagicalFinderDeviceSource proxyProvideMagicalFinder(
      SettingPageMagicalFinderDeviceListFragment fragment, MapViewModelFactory dependency) {
    MagicalFinderDeviceSource source =
        MagicalFinderSettingBinder.createSettingViewModel(fragment, dependency);
    // Rejects a null source with NullPointerException, so get() either returns a non-null value or
    // throws.
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
}
