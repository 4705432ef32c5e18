package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderPresenterCallbacks;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment;

/**
 * Exposes the device-list fragment as MagicalFinderPresenterCallbacks; it needs only the fragment
 * and no MapViewModelFactory.
 */
public final class MagicalFinderSettingsFactory implements g.c.d_2<MagicalFinderPresenterCallbacks> {
  private final i.a.a<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider;

  public MagicalFinderSettingsFactory(
      i.a.a<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider) {
    this.magicalFinderProvider = magicalFinderProvider;
  }

  @Override
  public MagicalFinderPresenterCallbacks get() {
    return proxyProvideMagicalFinderSettings(magicalFinderProvider.get());
  }

  public static MagicalFinderSettingsFactory create(
      i.a.a<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider) {
    return new MagicalFinderSettingsFactory(magicalFinderProvider);
  }

  public static MagicalFinderPresenterCallbacks proxyProvideMagicalFinderSettings(
      SettingPageMagicalFinderDeviceListFragment arg) {
    // Takes the same fragment type as MagicalFinderFactory, but calls asSettingView here rather
    // than createSettingViewModel.
    MagicalFinderPresenterCallbacks callbacks = MagicalFinderSettingBinder.asSettingView(arg);
    g.c.h_2.e(callbacks);
    return callbacks;
  }
}
