package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState;

/**
 * Supplies the PlaylistContentsState for a LocalPlaylistItemListFragment.
 * LocalPlaylistProviders.provideLocalPlaylistListViewModel builds it from the fragment alone.
 */
public final class LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2
    implements g.c.d_2<PlaylistContentsState> {
  private final i.a.a<LocalPlaylistItemListFragment> contentsProvider;

  public LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2(
      i.a.a<LocalPlaylistItemListFragment> contentsProvider) {
    this.contentsProvider = contentsProvider;
  }

  @Override
  public PlaylistContentsState get() {
    // The fragment provider is read on every call, so the state follows whichever fragment it
    // returns.
    return provideLocalPlaylistContents(contentsProvider.get());
  }

  public static LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2 create(
      i.a.a<LocalPlaylistItemListFragment> contentsProvider) {
    return new LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2(contentsProvider);
  }

  public static PlaylistContentsState provideLocalPlaylistContents(
      LocalPlaylistItemListFragment contents) {
    return g.c.h_2.e(LocalPlaylistProviders.provideLocalPlaylistListViewModel(contents));
  }
}
