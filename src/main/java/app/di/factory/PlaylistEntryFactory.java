package app.di.factory;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter;

/**
 * Exposes a PlaylistFragment as its PlaylistPresenter. The other two PlaylistFragment factories
 * also need a MapViewModelFactory.
 */
public final class PlaylistEntryFactory implements g.c.d_2<PlaylistPresenter> {
  private final i.a.a<PlaylistFragment> playlistProvider;

  public PlaylistEntryFactory(i.a.a<PlaylistFragment> playlistProvider) {
    this.playlistProvider = playlistProvider;
  }

  @Override
  public PlaylistPresenter get() {
    return proxyProvidePlaylistEntry(playlistProvider.get());
  }

  public static PlaylistEntryFactory create(i.a.a<PlaylistFragment> playlistProvider) {
    return new PlaylistEntryFactory(playlistProvider);
  }

  public static PlaylistPresenter proxyProvidePlaylistEntry(PlaylistFragment arg) {
    // The presenter goes through g.c.h_2.e before it is returned.
    PlaylistPresenter presenter = PlaylistFragmentBinder.asPlaylistView(arg);
    g.c.h_2.e(presenter);
    return presenter;
  }
}
