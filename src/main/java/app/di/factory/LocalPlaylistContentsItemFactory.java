/*
 * Supplies an AddItemsContract for the local playlist item list fragment. get() resolves the
 * fragment and then the MapViewModelFactory, and provide() obtains the contract from
 * LocalPlaylistProviders.provideLocalPlaylistDetailViewModel. It shares its inputs with
 * LocalPlaylistContentsFactory3, which calls provideLocalPlaylistEditViewModel to get a
 * NecessityDialogViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

public final class LocalPlaylistContentsItemFactory implements Factory<AddItemsContract> {
  private final Provider<LocalPlaylistItemListFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public LocalPlaylistContentsItemFactory(Provider<LocalPlaylistItemListFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AddItemsContract get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static LocalPlaylistContentsItemFactory create(
      Provider<LocalPlaylistItemListFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new LocalPlaylistContentsItemFactory(delegateProvider, dependencyProvider);
  }

  /**
   * Being static, this method can be called with values already in hand, without Provider
   * wrappers; get() delegates here after resolving both.
   */
  public static AddItemsContract provide(LocalPlaylistItemListFragment delegate,
      MapViewModelFactory dependency) {
    AddItemsContract contract =
        LocalPlaylistProviders.provideLocalPlaylistDetailViewModel(delegate, dependency);
    // A null contract fails here with NullPointerException.
    Preconditions.checkNotNull(contract);
    return contract;
  }
}
