package jp.wellavio.fidata.feature.main.setting.magicalfinder;

import g.c.d_2;

import i.a.a;

/**
 * Each get() builds a fresh SettingPageMagicalFinderDeviceListPresenterImpl, and nothing is
 * cached.
 */
public final class SettingPageMagicalFinderDeviceListPresenter_Factory implements d_2<SettingPageMagicalFinderDeviceListPresenterImpl> {
  private final a<MagicalFinderPresenterCallbacks> deviceListProvider;

  private final a<MagicalFinderDeviceSource> deviceListDetailProvider;

  public SettingPageMagicalFinderDeviceListPresenter_Factory(a<MagicalFinderPresenterCallbacks> deviceListProvider, a<MagicalFinderDeviceSource> deviceListDetailProvider) {
    this.deviceListProvider = deviceListProvider;
    this.deviceListDetailProvider = deviceListDetailProvider;
  }

  @Override
  public SettingPageMagicalFinderDeviceListPresenterImpl get() {
    // Java evaluates arguments left to right, so deviceListProvider.get() runs before
    // deviceListDetailProvider.get().
    return newInstance(deviceListProvider.get(), deviceListDetailProvider.get());
  }

  public static SettingPageMagicalFinderDeviceListPresenter_Factory create(
      a<MagicalFinderPresenterCallbacks> deviceListProvider,
      a<MagicalFinderDeviceSource> deviceListDetailProvider) {
    return new SettingPageMagicalFinderDeviceListPresenter_Factory(deviceListProvider, deviceListDetailProvider);
  }

  public static SettingPageMagicalFinderDeviceListPresenterImpl newInstance(
      MagicalFinderPresenterCallbacks deviceList, MagicalFinderDeviceSource deviceListDetail) {
    // Arguments go by position, so their order must match the constructor's parameters.
    return new SettingPageMagicalFinderDeviceListPresenterImpl(deviceList, deviceListDetail);
  }
}
