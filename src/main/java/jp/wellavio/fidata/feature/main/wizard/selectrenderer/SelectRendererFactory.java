/*
 * Supplies WizardChildSelectRendererViewModelImpl instances to Dagger from a PlayerController, a
 * DeviceSelectionRepository and a SchedulerProvider. The three providers are only stored at
 * construction. get() resolves them in that order, and newInstance passes the three values to the
 * view model's constructor in that order.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer;



import app.core.SchedulerProvider;
import app.preferences.DeviceSelectionRepository;
import app.preferences.PlayerController;

public final class SelectRendererFactory implements dagger.internal.Factory<WizardChildSelectRendererViewModelImpl> {
  private final javax.inject.Provider<PlayerController> serviceProvider;

  private final javax.inject.Provider<DeviceSelectionRepository> settingsProvider;

  private final javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider;

  public SelectRendererFactory(javax.inject.Provider<PlayerController> serviceProvider,
      javax.inject.Provider<DeviceSelectionRepository> settingsProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.settingsProvider = settingsProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public WizardChildSelectRendererViewModelImpl get() {
    // Every call resolves all three providers again and builds a separate view model; a null
    // provider fails here with a NullPointerException.
    return newInstance(serviceProvider.get(), settingsProvider.get(), deviceRepositoryProvider.get());
  }

  public static SelectRendererFactory create(javax.inject.Provider<PlayerController> serviceProvider,
      javax.inject.Provider<DeviceSelectionRepository> settingsProvider,
      javax.inject.Provider<SchedulerProvider> deviceRepositoryProvider) {
    return new SelectRendererFactory(serviceProvider, settingsProvider, deviceRepositoryProvider);
  }

  public static WizardChildSelectRendererViewModelImpl newInstance(
      PlayerController service, DeviceSelectionRepository settings,
      SchedulerProvider deviceRepository) {
    // The argument order must match the constructor: the PlayerController comes first, then the
    // DeviceSelectionRepository, then the SchedulerProvider.
    return new WizardChildSelectRendererViewModelImpl(service, settings, deviceRepository);
  }
}
