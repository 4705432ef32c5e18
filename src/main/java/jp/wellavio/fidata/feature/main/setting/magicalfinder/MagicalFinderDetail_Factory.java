package jp.wellavio.fidata.feature.main.setting.magicalfinder;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.NasDeviceSource;

/**
 * Each get() returns a new MagicalFinderViewModel, and nothing is cached between calls.
 */
public final class MagicalFinderDetail_Factory implements d_2<MagicalFinderViewModel> {
  private final a<NasDeviceSource> serviceProvider;

  private final a<SchedulerProvider> deviceRepositoryProvider;

  /**
   * There are no null checks, so a null reference fails only when get() dereferences it.
   */
  public MagicalFinderDetail_Factory(a<NasDeviceSource> serviceProvider, a<SchedulerProvider> deviceRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public MagicalFinderViewModel get() {
    return newInstance(serviceProvider.get(), deviceRepositoryProvider.get());
  }

  public static MagicalFinderDetail_Factory create(a<NasDeviceSource> serviceProvider,
      a<SchedulerProvider> deviceRepositoryProvider) {
    return new MagicalFinderDetail_Factory(serviceProvider, deviceRepositoryProvider);
  }

  public static MagicalFinderViewModel newInstance(NasDeviceSource service,
      SchedulerProvider deviceRepository) {
    // Arguments are passed by position and must match the constructor's parameter order.
    return new MagicalFinderViewModel(service, deviceRepository);
  }
}
