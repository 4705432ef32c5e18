/*
 * Builds FooterStateViewModelImpl objects for Dagger from a PlayerController and a
 * SchedulerProvider, each taken from its own Provider. The object from create only holds the two
 * providers. On each get it pulls one value from each and hands them to newInstance, which calls
 * the constructor in that fixed order.
 */
package jp.wellavio.fidata.feature.main.footer;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.PlayerController;

public final class FooterActionsFactory implements Factory<FooterStateViewModelImpl> {
  /**
   * Holds the PlayerController source despite its name, and is read only inside get.
   */
  private final Provider<PlayerController> repositoryProvider;

  private final Provider<SchedulerProvider> storageProvider;

  public FooterActionsFactory(Provider<PlayerController> repositoryProvider,
      Provider<SchedulerProvider> storageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.storageProvider = storageProvider;
  }

  public static FooterActionsFactory create(Provider<PlayerController> repositoryProvider,
      Provider<SchedulerProvider> storageProvider) {
    return new FooterActionsFactory(repositoryProvider, storageProvider);
  }

  public static FooterStateViewModelImpl newInstance(PlayerController repositoryProvider,
      SchedulerProvider storageProvider) {
    return new FooterStateViewModelImpl(repositoryProvider, storageProvider);
  }

  @Override
  public FooterStateViewModelImpl get() {
    return newInstance(repositoryProvider.get(), storageProvider.get());
  }
}
