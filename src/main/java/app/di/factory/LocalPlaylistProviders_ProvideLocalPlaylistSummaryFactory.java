/*
 * Supplies the PlaylistContentsContract.PlaylistContentsMode for a LocalPlaylistItemListFragment.
 * get() fetches the fragment, and provideLocalPlaylistSummary returns
 * LocalPlaylistProviders.getLocalPlaylistMode for it after a non-null check. The same fragment
 * type also feeds LocalPlaylistProviders_ProvideLocalPlaylistListViewModelFactory2.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract;

/**
 * Supplies the PlaylistContentsContract.PlaylistContentsMode for a LocalPlaylistItemListFragment, as read
 * by LocalPlaylistProviders.getLocalPlaylistMode.
 */
public final class LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory
    implements dagger.internal.Factory<PlaylistContentsContract.PlaylistContentsMode> {
  private final javax.inject.Provider<LocalPlaylistItemListFragment> contentsProvider;

  public LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory(
      javax.inject.Provider<LocalPlaylistItemListFragment> contentsProvider) {
    this.contentsProvider = contentsProvider;
  }

  @Override
  public PlaylistContentsContract.PlaylistContentsMode get() {
    // The mode is read afresh on every call, so it reflects whatever getLocalPlaylistMode reports
    // for the fragment the provider returns at that moment.
    return provideLocalPlaylistSummary(contentsProvider.get());
  }

  public static LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory create(
      javax.inject.Provider<LocalPlaylistItemListFragment> contentsProvider) {
    return new LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory(contentsProvider);
  }

  public static PlaylistContentsContract.PlaylistContentsMode provideLocalPlaylistSummary(
      LocalPlaylistItemListFragment contents) {
    // A null mode makes checkNotNull throw NullPointerException instead of returning null.
    return dagger.internal.Preconditions.checkNotNull(LocalPlaylistProviders.getLocalPlaylistMode(contents));
  }
}
