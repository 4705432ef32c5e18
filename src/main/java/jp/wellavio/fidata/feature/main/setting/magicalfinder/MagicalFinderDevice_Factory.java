/*
 * Creates SettingPageMagicalFinderDeviceListViewModelImpl objects for Dagger, feeding it a
 * NasDeviceSource and a SchedulerProvider. The providers are kept as given and read only inside
 * get(), which passes the two resolved values to newInstance.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder;



import app.core.SchedulerProvider;
import app.preferences.NasDeviceSource;

public final class MagicalFinderDevice_Factory implements dagger.internal.Factory<SettingPageMagicalFinderDeviceListViewModelImpl> {
  private final javax.inject.Provider<NasDeviceSource> serviceProvider;

  private final javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider;

  public MagicalFinderDevice_Factory(javax.inject.Provider<NasDeviceSource> serviceProvider, javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public SettingPageMagicalFinderDeviceListViewModelImpl get() {
    // Each call resolves both providers again, so whatever they return at that moment goes into
    // the new view model; a null provider throws a NullPointerException here.
    return newInstance(serviceProvider.get(), deviceRepositoryProvider.get());
  }

  public static MagicalFinderDevice_Factory create(javax.inject.Provider<NasDeviceSource> serviceProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    return new MagicalFinderDevice_Factory(serviceProvider, deviceRepositoryProvider);
  }

  public static SettingPageMagicalFinderDeviceListViewModelImpl newInstance(
      NasDeviceSource service, SchedulerProvider deviceRepository) {
    return new SettingPageMagicalFinderDeviceListViewModelImpl(service, deviceRepository);
  }
}
