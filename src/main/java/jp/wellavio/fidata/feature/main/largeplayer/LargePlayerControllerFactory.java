/*
 * Supplies LargePlayerViewModel objects from a PlayerController, a SchedulerProvider, a
 * SettingRepository and a DimmerRepository. Each dependency has its own Provider. get reads all
 * four on every call and newInstance passes them to the constructor in that order.
 */
package jp.wellavio.fidata.feature.main.largeplayer;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.DimmerRepository;
import app.preferences.PlayerController;
import app.preferences.SettingRepository;

public final class LargePlayerControllerFactory implements Factory<LargePlayerViewModel> {
  private final Provider<PlayerController> repositoryProvider;

  private final Provider<SchedulerProvider> storageProvider;

  private final Provider<SettingRepository> contextProvider;

  /**
   * Holds the DimmerRepository source, the fourth and last constructor argument.
   */
  private final Provider<DimmerRepository> trackProvider;

  public LargePlayerControllerFactory(Provider<PlayerController> repositoryProvider,
      Provider<SchedulerProvider> storageProvider, Provider<SettingRepository> contextProvider,
      Provider<DimmerRepository> trackProvider) {
    this.repositoryProvider = repositoryProvider;
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
    this.trackProvider = trackProvider;
  }

  /**
   * Only stores the four providers; nothing is read from them until get is called.
   */
  public static LargePlayerControllerFactory create(
      Provider<PlayerController> repositoryProvider,
      Provider<SchedulerProvider> storageProvider, Provider<SettingRepository> contextProvider,
      Provider<DimmerRepository> trackProvider) {
    return new LargePlayerControllerFactory(repositoryProvider, storageProvider, contextProvider, trackProvider);
  }

  /**
   * Takes the four instances directly, so a caller can build the view model without providers. The
   * order must match the LargePlayerViewModel constructor.
   */
  public static LargePlayerViewModel newInstance(PlayerController repositoryProvider,
      SchedulerProvider storageProvider, SettingRepository contextProvider,
      DimmerRepository trackProvider) {
    return new LargePlayerViewModel(repositoryProvider, storageProvider, contextProvider, trackProvider);
  }

  @Override
  public LargePlayerViewModel get() {
    // Draws one value per provider on each call, in constructor order. An exception from any
    // provider stops construction.
    return newInstance(repositoryProvider.get(), storageProvider.get(), contextProvider.get(), trackProvider.get());
  }
}
