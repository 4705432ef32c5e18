/*
 * Builds LocalPlaylistPresenterImpl from a LocalPlaylistView and a LocalPlaylistViewModel. get()
 * resolves both Providers on every call and forwards them through newInstance, so each call yields
 * a new presenter.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalPlaylistPresenterFactory implements Factory<LocalPlaylistPresenterImpl> {
  private final Provider<LocalPlaylistView> localPlaylistSource;

  private final Provider<LocalPlaylistViewModel> settings;

  public LocalPlaylistPresenterFactory(Provider<LocalPlaylistView> localPlaylistSource,
      Provider<LocalPlaylistViewModel> settings) {
    this.localPlaylistSource = localPlaylistSource;
    this.settings = settings;
  }

  public static LocalPlaylistPresenterFactory create(
      Provider<LocalPlaylistView> localPlaylistSource,
      Provider<LocalPlaylistViewModel> settings) {
    return new LocalPlaylistPresenterFactory(localPlaylistSource, settings);
  }

  public static LocalPlaylistPresenterImpl newInstance(LocalPlaylistView localPlaylistSource,
      LocalPlaylistViewModel settings) {
    return new LocalPlaylistPresenterImpl(localPlaylistSource, settings);
  }

  @Override
  public LocalPlaylistPresenterImpl get() {
    // The view is resolved before the view model, and an exception from either Provider stops the
    // presenter from being built.
    return newInstance(localPlaylistSource.get(), settings.get());
  }
}
