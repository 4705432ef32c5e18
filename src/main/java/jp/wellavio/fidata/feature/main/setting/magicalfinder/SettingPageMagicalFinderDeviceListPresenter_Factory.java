/*
 * Makes SettingPageMagicalFinderDeviceListPresenterImpl objects for Dagger from a
 * MagicalFinderPresenterCallbacks and a MagicalFinderDeviceSource. Construction and create only
 * hold on to the providers. get() then resolves the callbacks provider before the device source
 * provider and passes both results to newInstance, which runs the presenter's constructor, so each
 * call returns a separate presenter.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder;



public final class SettingPageMagicalFinderDeviceListPresenter_Factory implements dagger.internal.Factory<SettingPageMagicalFinderDeviceListPresenterImpl> {
  private final javax.inject.Provider<MagicalFinderPresenterCallbacks> deviceListProvider;

  private final javax.inject.Provider<MagicalFinderDeviceSource> deviceListDetailProvider;

  public SettingPageMagicalFinderDeviceListPresenter_Factory(javax.inject.Provider<MagicalFinderPresenterCallbacks> deviceListProvider, javax.inject.Provider<MagicalFinderDeviceSource> deviceListDetailProvider) {
    this.deviceListProvider = deviceListProvider;
    this.deviceListDetailProvider = deviceListDetailProvider;
  }

  @Override
  public SettingPageMagicalFinderDeviceListPresenterImpl get() {
    // Neither provider is cached here; any reuse of values depends on how the providers themselves
    // are bound.
    return newInstance(deviceListProvider.get(), deviceListDetailProvider.get());
  }

  public static SettingPageMagicalFinderDeviceListPresenter_Factory create(
      javax.inject.Provider<MagicalFinderPresenterCallbacks> deviceListProvider,
      javax.inject.Provider<MagicalFinderDeviceSource> deviceListDetailProvider) {
    return new SettingPageMagicalFinderDeviceListPresenter_Factory(deviceListProvider, deviceListDetailProvider);
  }

  public static SettingPageMagicalFinderDeviceListPresenterImpl newInstance(
      MagicalFinderPresenterCallbacks deviceList, MagicalFinderDeviceSource deviceListDetail) {
    return new SettingPageMagicalFinderDeviceListPresenterImpl(deviceList, deviceListDetail);
  }
}
