/*
 * Supplies a PlaylistPresenter by passing the provided PlaylistFragment to
 * PlaylistFragmentBinder.asPlaylistView. PlaylistFactory and PlaylistItemFactory read the same
 * fragment type but also need a MapViewModelFactory.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter;

public final class PlaylistEntryFactory implements dagger.internal.Factory<PlaylistPresenter> {
  private final javax.inject.Provider<PlaylistFragment> playlistProvider;

  public PlaylistEntryFactory(javax.inject.Provider<PlaylistFragment> playlistProvider) {
    this.playlistProvider = playlistProvider;
  }

  @Override
  public PlaylistPresenter get() {
    return proxyProvidePlaylistEntry(playlistProvider.get());
  }

  public static PlaylistEntryFactory create(javax.inject.Provider<PlaylistFragment> playlistProvider) {
    return new PlaylistEntryFactory(playlistProvider);
  }

  /**
   * Callable directly with a fragment, skipping the provider.
   */
  public static PlaylistPresenter proxyProvidePlaylistEntry(PlaylistFragment arg) {
    PlaylistPresenter presenter = PlaylistFragmentBinder.asPlaylistView(arg);
    // Throws NullPointerException if the binder returns null.
    dagger.internal.Preconditions.checkNotNull(presenter);
    return presenter;
  }
}
