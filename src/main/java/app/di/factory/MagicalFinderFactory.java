package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderDeviceSource;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment;

/**
 * Builds the MagicalFinderDeviceSource for the device-list setting page.
 * MagicalFinderSettingsFactory supplies MagicalFinderPresenterCallbacks from the same fragment
 * type.
 */
public final class MagicalFinderFactory implements g.c.d_2<MagicalFinderDeviceSource> {
  private final i.a.a<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public MagicalFinderFactory(
      i.a.a<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.magicalFinderProvider = magicalFinderProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MagicalFinderDeviceSource get() {
    // Java evaluates arguments left to right, so the fragment provider is read before the
    // dependency provider.
    return proxyProvideMagicalFinder(magicalFinderProvider.get(), dependencyProvider.get());
  }

  public static MagicalFinderFactory create(
      i.a.a<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new MagicalFinderFactory(magicalFinderProvider, dependencyProvider);
  }

  public static MagicalFinderDeviceSource proxyProvideMagicalFinder(
      SettingPageMagicalFinderDeviceListFragment fragment, MapViewModelFactory dependency) {
    MagicalFinderDeviceSource source =
        MagicalFinderSettingBinder.createSettingViewModel(fragment, dependency);
    // Keep the g.c.h_2.e step ahead of the return.
    g.c.h_2.e(source);
    return source;
  }
}
