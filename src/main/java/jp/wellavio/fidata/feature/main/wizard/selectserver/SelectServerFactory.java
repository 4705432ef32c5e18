package jp.wellavio.fidata.feature.main.wizard.selectserver;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.DeviceSelectionRepository;
import app.preferences.PlayerController;

/**
 * Each get() creates a new SelectServerViewModelImpl from the three stored references, and nothing
 * is cached.
 */
public final class SelectServerFactory implements d_2<SelectServerViewModelImpl> {
  private final a<PlayerController> serviceProvider;

  private final a<DeviceSelectionRepository> settingsProvider;

  private final a<SchedulerProvider> deviceRepositoryProvider;

  public SelectServerFactory(a<PlayerController> serviceProvider,
      a<DeviceSelectionRepository> settingsProvider,
      a<SchedulerProvider> deviceRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.settingsProvider = settingsProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public SelectServerViewModelImpl get() {
    // The get() calls run left to right: serviceProvider, then settingsProvider, then
    // deviceRepositoryProvider.
    return newInstance(serviceProvider.get(), settingsProvider.get(), deviceRepositoryProvider.get());
  }

  public static SelectServerFactory create(a<PlayerController> serviceProvider,
      a<DeviceSelectionRepository> settingsProvider,
      a<SchedulerProvider> deviceRepositoryProvider) {
    return new SelectServerFactory(serviceProvider, settingsProvider, deviceRepositoryProvider);
  }

  public static SelectServerViewModelImpl newInstance(PlayerController service,
      DeviceSelectionRepository settings, SchedulerProvider deviceRepository) {
    // Arguments are passed by position, so service, settings and deviceRepository must keep the
    // constructor's order.
    return new SelectServerViewModelImpl(service, settings, deviceRepository);
  }
}
