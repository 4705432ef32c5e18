/*
 * Builds LocalPlaylistItemListPresenterImpl from seven Providers. These include the add-items
 * collaborators and a PlaylistContentsMode. get() resolves all seven on each call and passes them
 * through newInstance to the presenter constructor, so every call creates a new presenter.
 * create() only wraps the Providers in a factory, and newInstance() builds a presenter from
 * objects that are already resolved.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.MainScreenContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel;

public final class LocalPlaylistItemListPresenterFactory implements Factory<LocalPlaylistItemListPresenterImpl> {
  private final Provider<PlaylistContentsContract> localPlaylist;

  private final Provider<MainScreenContract> playlistRepository;

  private final Provider<PlaylistContentsState> itemSource;

  private final Provider<AddItemsContract> itemListPresenter;

  private final Provider<NecessityDialogViewModel> itemListSource;

  private final Provider<CurrentAddingModeSource> itemListUpdater;

  /**
   * The mode comes from a Provider, so each presenter receives the value current at the time it is
   * built, and later presenters may get a different mode.
   */
  private final Provider<PlaylistContentsContract.PlaylistContentsMode> selector;

  public LocalPlaylistItemListPresenterFactory(Provider<PlaylistContentsContract> localPlaylist,
      Provider<MainScreenContract> playlistRepository,
      Provider<PlaylistContentsState> itemSource,
      Provider<AddItemsContract> itemListPresenter,
      Provider<NecessityDialogViewModel> itemListSource,
      Provider<CurrentAddingModeSource> itemListUpdater,
      Provider<PlaylistContentsContract.PlaylistContentsMode> selector) {
    // The Providers are stored unchecked, and a null one fails only when get() runs.
    this.localPlaylist = localPlaylist;
    this.playlistRepository = playlistRepository;
    this.itemSource = itemSource;
    this.itemListPresenter = itemListPresenter;
    this.itemListSource = itemListSource;
    this.itemListUpdater = itemListUpdater;
    this.selector = selector;
  }

  public static LocalPlaylistItemListPresenterFactory create(
      Provider<PlaylistContentsContract> localPlaylist,
      Provider<MainScreenContract> playlistRepository,
      Provider<PlaylistContentsState> itemSource,
      Provider<AddItemsContract> itemListPresenter,
      Provider<NecessityDialogViewModel> itemListSource,
      Provider<CurrentAddingModeSource> itemListUpdater,
      Provider<PlaylistContentsContract.PlaylistContentsMode> selector) {
    return new LocalPlaylistItemListPresenterFactory(localPlaylist, playlistRepository, itemSource, itemListPresenter, itemListSource, itemListUpdater, selector);
  }

  /**
   * The parameter types are all distinct, so the compiler catches a misordered call, but the order
   * must still follow the presenter constructor.
   */
  public static LocalPlaylistItemListPresenterImpl newInstance(
      PlaylistContentsContract localPlaylist, MainScreenContract playlistRepository,
      PlaylistContentsState itemSource, AddItemsContract itemListPresenter,
      NecessityDialogViewModel itemListSource, CurrentAddingModeSource itemListUpdater,
      PlaylistContentsContract.PlaylistContentsMode selector) {
    return new LocalPlaylistItemListPresenterImpl(localPlaylist, playlistRepository, itemSource, itemListPresenter, itemListSource, itemListUpdater, selector);
  }

  @Override
  public LocalPlaylistItemListPresenterImpl get() {
    // All seven Providers are resolved in field order, with the mode last, and a failure in any
    // earlier Provider means the mode is never requested.
    return newInstance(localPlaylist.get(), playlistRepository.get(), itemSource.get(), itemListPresenter.get(), itemListSource.get(), itemListUpdater.get(), selector.get());
  }
}
