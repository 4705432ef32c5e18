/*
 * Supplies the MagicalFinderPresenterCallbacks for the Magical Finder device-list page by handing
 * the provided fragment to MagicalFinderSettingBinder.asSettingView. It shares the fragment type
 * with MagicalFinderFactory but takes no MapViewModelFactory.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderPresenterCallbacks;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment;

public final class MagicalFinderSettingsFactory implements dagger.internal.Factory<MagicalFinderPresenterCallbacks> {
  private final javax.inject.Provider<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider;

  public MagicalFinderSettingsFactory(
      javax.inject.Provider<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider) {
    this.magicalFinderProvider = magicalFinderProvider;
  }

  @Override
  public MagicalFinderPresenterCallbacks get() {
    return proxyProvideMagicalFinderSettings(magicalFinderProvider.get());
  }

  public static MagicalFinderSettingsFactory create(
      javax.inject.Provider<SettingPageMagicalFinderDeviceListFragment> magicalFinderProvider) {
    return new MagicalFinderSettingsFactory(magicalFinderProvider);
  }

  /**
   * Runs the binder call on a fragment already in hand, bypassing the provider.
   */
  public static MagicalFinderPresenterCallbacks proxyProvideMagicalFinderSettings(
      SettingPageMagicalFinderDeviceListFragment arg) {
    MagicalFinderPresenterCallbacks callbacks = MagicalFinderSettingBinder.asSettingView(arg);
    // Throws NullPointerException when the binder returns null, instead of handing null callbacks
    // to the caller.
    dagger.internal.Preconditions.checkNotNull(callbacks);
    return callbacks;
  }
}
