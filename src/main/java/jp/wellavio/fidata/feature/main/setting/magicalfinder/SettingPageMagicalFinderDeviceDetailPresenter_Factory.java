package jp.wellavio.fidata.feature.main.setting.magicalfinder;

import g.c.d_2;

import i.a.a;

/**
 * Each get() builds a fresh SettingPageMagicalFinderDeviceDetailPresenterImpl, and no instance is
 * cached.
 */
public final class SettingPageMagicalFinderDeviceDetailPresenter_Factory implements d_2<SettingPageMagicalFinderDeviceDetailPresenterImpl> {
  private final a<DeviceDetailView> deviceProvider;

  private final a<DeviceDetailViewModel> deviceDetailProvider;

  public SettingPageMagicalFinderDeviceDetailPresenter_Factory(a<DeviceDetailView> deviceProvider, a<DeviceDetailViewModel> deviceDetailProvider) {
    this.deviceProvider = deviceProvider;
    this.deviceDetailProvider = deviceDetailProvider;
  }

  @Override
  public SettingPageMagicalFinderDeviceDetailPresenterImpl get() {
    // Java evaluates arguments left to right, so deviceProvider.get() runs before
    // deviceDetailProvider.get().
    return newInstance(deviceProvider.get(), deviceDetailProvider.get());
  }

  public static SettingPageMagicalFinderDeviceDetailPresenter_Factory create(
      a<DeviceDetailView> deviceProvider,
      a<DeviceDetailViewModel> deviceDetailProvider) {
    return new SettingPageMagicalFinderDeviceDetailPresenter_Factory(deviceProvider, deviceDetailProvider);
  }

  public static SettingPageMagicalFinderDeviceDetailPresenterImpl newInstance(
      DeviceDetailView device, DeviceDetailViewModel deviceDetail) {
    // Arguments pass by position and must follow the constructor's parameter order.
    return new SettingPageMagicalFinderDeviceDetailPresenterImpl(device, deviceDetail);
  }
}
