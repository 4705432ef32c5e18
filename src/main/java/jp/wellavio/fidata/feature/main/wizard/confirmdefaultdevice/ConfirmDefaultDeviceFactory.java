/*
 * Creates ConfirmDefaultDeviceViewModelImpl objects for Dagger, given a PlayerController and a
 * SchedulerProvider. The constructor and create simply record the two providers, and get()
 * resolves them in that order and passes the values to newInstance.
 */
package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice;



import app.core.SchedulerProvider;
import app.preferences.PlayerController;

public final class ConfirmDefaultDeviceFactory implements dagger.internal.Factory<ConfirmDefaultDeviceViewModelImpl> {
  private final javax.inject.Provider<PlayerController> serviceProvider;

  private final javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider;

  public ConfirmDefaultDeviceFactory(javax.inject.Provider<PlayerController> serviceProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public ConfirmDefaultDeviceViewModelImpl get() {
    // A new view model comes from each call; a null provider throws a NullPointerException here
    // rather than at construction.
    return newInstance(serviceProvider.get(), deviceRepositoryProvider.get());
  }

  public static ConfirmDefaultDeviceFactory create(javax.inject.Provider<PlayerController> serviceProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    return new ConfirmDefaultDeviceFactory(serviceProvider, deviceRepositoryProvider);
  }

  public static ConfirmDefaultDeviceViewModelImpl newInstance(PlayerController playerController,
      SchedulerProvider deviceRepository) {
    // The PlayerController goes first and the SchedulerProvider second, matching the view model's
    // constructor.
    return new ConfirmDefaultDeviceViewModelImpl(playerController, deviceRepository);
  }
}
