/*
 * Creates LocalPlaylistSaveViewModel instances from five Providers, among them the Application and
 * a SaveLocalPlaylistViewModel.PlaylistAction. Every get() resolves all five providers and hands
 * the results to newViewModel. That method is the sole constructor call, so its parameter order
 * must match LocalPlaylistSaveViewModel's constructor. create is the static entry point that wraps
 * the providers into a factory. This class keeps no instance between calls.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.LocalPlaylistRepository;
import app.preferences.PlayerController;

public final class SaveLocalPlaylistModelFactory implements Factory<LocalPlaylistSaveViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<LocalPlaylistRepository> databaseProvider;

  /**
   * This provider is resolved on each get() like the others, so a view model receives whatever
   * PlaylistAction the provider returns at that moment.
   */
  private final Provider<SaveLocalPlaylistViewModel.PlaylistAction> saveSourceProvider;

  private final Provider<PlayerController> settingsProvider;

  private final Provider<SchedulerProvider> utilProvider;

  public SaveLocalPlaylistModelFactory(Provider<Application> applicationProvider, Provider<LocalPlaylistRepository> databaseProvider, Provider<SaveLocalPlaylistViewModel.PlaylistAction> saveSourceProvider, Provider<PlayerController> settingsProvider, Provider<SchedulerProvider> utilProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
    this.saveSourceProvider = saveSourceProvider;
    this.settingsProvider = settingsProvider;
    this.utilProvider = utilProvider;
  }

  @Override
  public LocalPlaylistSaveViewModel get() {
    return newViewModel(applicationProvider.get(), databaseProvider.get(), saveSourceProvider.get(), settingsProvider.get(), utilProvider.get());
  }

  public static SaveLocalPlaylistModelFactory create(
      Provider<Application> applicationProvider, Provider<LocalPlaylistRepository> databaseProvider, Provider<SaveLocalPlaylistViewModel.PlaylistAction> saveSourceProvider, Provider<PlayerController> settingsProvider, Provider<SchedulerProvider> utilProvider) {
    return new SaveLocalPlaylistModelFactory(applicationProvider, databaseProvider, saveSourceProvider, settingsProvider, utilProvider);
  }

  /**
   * The parameters carry provider-style names but receive resolved objects. They are passed to the
   * constructor in the same order get() supplies them.
   */
  public static LocalPlaylistSaveViewModel newViewModel(Application applicationProvider, LocalPlaylistRepository databaseProvider,
      SaveLocalPlaylistViewModel.PlaylistAction saveSourceProvider,
      PlayerController settingsProvider, SchedulerProvider utilProvider) {
    return new LocalPlaylistSaveViewModel(applicationProvider, databaseProvider, saveSourceProvider, settingsProvider, utilProvider);
  }

}
