package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContents;

/**
 * Supplies the PlaylistContents.PlaylistContentsMode for a LocalPlaylistItemListFragment, as read
 * by LocalPlaylistProviders.getLocalPlaylistMode.
 */
public final class LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory
    implements g.c.d_2<PlaylistContents.PlaylistContentsMode> {
  private final i.a.a<LocalPlaylistItemListFragment> contentsProvider;

  public LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory(
      i.a.a<LocalPlaylistItemListFragment> contentsProvider) {
    this.contentsProvider = contentsProvider;
  }

  @Override
  public PlaylistContents.PlaylistContentsMode get() {
    // The mode is looked up on every call, so it reflects whichever fragment the provider returns
    // at that moment.
    return provideLocalPlaylistSummary(contentsProvider.get());
  }

  public static LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory create(
      i.a.a<LocalPlaylistItemListFragment> contentsProvider) {
    return new LocalPlaylistProviders_ProvideLocalPlaylistSummaryFactory(contentsProvider);
  }

  public static PlaylistContents.PlaylistContentsMode provideLocalPlaylistSummary(
      LocalPlaylistItemListFragment contents) {
    return g.c.h_2.e(LocalPlaylistProviders.getLocalPlaylistMode(contents));
  }
}
