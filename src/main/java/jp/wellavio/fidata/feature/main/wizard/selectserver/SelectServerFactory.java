/*
 * Creates SelectServerViewModelImpl objects for Dagger, given a PlayerController, a
 * DeviceSelectionRepository and a SchedulerProvider. Providers are kept as given, and get()
 * resolves the three in that order and passes them to newInstance, which calls the view model's
 * constructor, so each call returns a new view model.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver;



import app.core.SchedulerProvider;
import app.preferences.DeviceSelectionRepository;
import app.preferences.PlayerController;

public final class SelectServerFactory implements dagger.internal.Factory<SelectServerViewModelImpl> {
  private final javax.inject.Provider<PlayerController> serviceProvider;

  private final javax.inject.Provider<DeviceSelectionRepository> settingsProvider;

  private final javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider;

  public SelectServerFactory(javax.inject.Provider<PlayerController> serviceProvider,
      javax.inject.Provider<DeviceSelectionRepository> settingsProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.settingsProvider = settingsProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public SelectServerViewModelImpl get() {
    // The providers are read on every call, with no caching here; a null provider stored by the
    // constructor throws a NullPointerException at this point.
    return newInstance(serviceProvider.get(), settingsProvider.get(), deviceRepositoryProvider.get());
  }

  public static SelectServerFactory create(javax.inject.Provider<PlayerController> serviceProvider,
      javax.inject.Provider<DeviceSelectionRepository> settingsProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    return new SelectServerFactory(serviceProvider, settingsProvider, deviceRepositoryProvider);
  }

  public static SelectServerViewModelImpl newInstance(PlayerController service,
      DeviceSelectionRepository settings, SchedulerProvider deviceRepository) {
    // The constructor takes the same three arguments in the same order as this method.
    return new SelectServerViewModelImpl(service, settings, deviceRepository);
  }
}
