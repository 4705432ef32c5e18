/*
 * Supplies a PlaylistContentsState for a LocalPlaylistItemListFragment. get() takes the fragment
 * from its only provider, and provideLocalPlaylistContents passes it to
 * LocalPlaylistProviders.provideLocalPlaylistListViewModel, returning the result after a non-null
 * check.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState;

public final class LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2
    implements dagger.internal.Factory<PlaylistContentsState> {
  private final javax.inject.Provider<LocalPlaylistItemListFragment> contentsProvider;

  public LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2(
      javax.inject.Provider<LocalPlaylistItemListFragment> contentsProvider) {
    this.contentsProvider = contentsProvider;
  }

  @Override
  public PlaylistContentsState get() {
    // The fragment is fetched anew on every call; this factory holds no state beyond the provider.
    return provideLocalPlaylistContents(contentsProvider.get());
  }

  public static LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2 create(
      javax.inject.Provider<LocalPlaylistItemListFragment> contentsProvider) {
    return new LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2(contentsProvider);
  }

  public static PlaylistContentsState provideLocalPlaylistContents(
      LocalPlaylistItemListFragment contents) {
    // A null result from provideLocalPlaylistListViewModel ends in a NullPointerException from
    // checkNotNull.
    return dagger.internal.Preconditions.checkNotNull(LocalPlaylistProviders.provideLocalPlaylistListViewModel(contents));
  }
}
