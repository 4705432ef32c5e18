/*
 * Supplies MagicalFinderViewModel instances to Dagger from a NasDeviceSource and a
 * SchedulerProvider. The constructor and create only store the providers. Each get() resolves both
 * and passes them to newInstance, which calls the view model's constructor.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder;



import app.core.SchedulerProvider;
import app.preferences.NasDeviceSource;

public final class MagicalFinderDetail_Factory implements dagger.internal.Factory<MagicalFinderViewModel> {
  private final javax.inject.Provider<NasDeviceSource> serviceProvider;

  private final javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider;

  public MagicalFinderDetail_Factory(javax.inject.Provider<NasDeviceSource> serviceProvider, javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public MagicalFinderViewModel get() {
    // A fresh MagicalFinderViewModel comes from every call; sharing one needs a scoped binding
    // around this factory.
    return newInstance(serviceProvider.get(), deviceRepositoryProvider.get());
  }

  public static MagicalFinderDetail_Factory create(javax.inject.Provider<NasDeviceSource> serviceProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    return new MagicalFinderDetail_Factory(serviceProvider, deviceRepositoryProvider);
  }

  public static MagicalFinderViewModel newInstance(NasDeviceSource service,
      SchedulerProvider deviceRepository) {
    // The constructor gets the arguments in the same order as newInstance receives them.
    return new MagicalFinderViewModel(service, deviceRepository);
  }
}
