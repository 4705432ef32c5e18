/*
 * Produces SettingPageMagicalFinderDeviceDetailPresenterImpl objects for Dagger from a
 * DeviceDetailView and a DeviceDetailViewModel. The providers are stored untouched, and get()
 * resolves the view first and the view model second before calling newInstance. Every call builds
 * a new presenter, so which view it binds to is whatever the view provider returns at that time.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder;



public final class SettingPageMagicalFinderDeviceDetailPresenter_Factory implements dagger.internal.Factory<SettingPageMagicalFinderDeviceDetailPresenterImpl> {
  private final javax.inject.Provider<DeviceDetailView> deviceProvider;

  private final javax.inject.Provider<DeviceDetailViewModel> deviceDetailProvider;

  public SettingPageMagicalFinderDeviceDetailPresenter_Factory(javax.inject.Provider<DeviceDetailView> deviceProvider, javax.inject.Provider<DeviceDetailViewModel> deviceDetailProvider) {
    this.deviceProvider = deviceProvider;
    this.deviceDetailProvider = deviceDetailProvider;
  }

  @Override
  public SettingPageMagicalFinderDeviceDetailPresenterImpl get() {
    return newInstance(deviceProvider.get(), deviceDetailProvider.get());
  }

  public static SettingPageMagicalFinderDeviceDetailPresenter_Factory create(
      javax.inject.Provider<DeviceDetailView> deviceProvider,
      javax.inject.Provider<DeviceDetailViewModel> deviceDetailProvider) {
    return new SettingPageMagicalFinderDeviceDetailPresenter_Factory(deviceProvider, deviceDetailProvider);
  }

  public static SettingPageMagicalFinderDeviceDetailPresenterImpl newInstance(
      DeviceDetailView device, DeviceDetailViewModel deviceDetail) {
    // Arguments go to the presenter's constructor in the order they arrive.
    return new SettingPageMagicalFinderDeviceDetailPresenterImpl(device, deviceDetail);
  }
}
