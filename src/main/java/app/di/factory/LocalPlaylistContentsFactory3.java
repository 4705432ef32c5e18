/*
 * Supplies a NecessityDialogViewModel for the local playlist item list fragment. get() reads the
 * LocalPlaylistItemListFragment and then the MapViewModelFactory from its providers. provide()
 * passes them to LocalPlaylistProviders.provideLocalPlaylistEditViewModel, whose result must be
 * non-null. LocalPlaylistContentsItemFactory takes the same two inputs but asks
 * LocalPlaylistProviders for an AddItemsContract instead.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

public final class LocalPlaylistContentsFactory3 implements Factory<NecessityDialogViewModel> {
  private final Provider<LocalPlaylistItemListFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public LocalPlaylistContentsFactory3(Provider<LocalPlaylistItemListFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * Every call re-reads both providers and calls the helper again; no result is held here.
   */
  @Override
  public NecessityDialogViewModel get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static LocalPlaylistContentsFactory3 create(
      Provider<LocalPlaylistItemListFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new LocalPlaylistContentsFactory3(delegateProvider, dependencyProvider);
  }

  public static NecessityDialogViewModel provide(LocalPlaylistItemListFragment delegate,
      MapViewModelFactory dependency) {
    NecessityDialogViewModel viewModel =
        LocalPlaylistProviders.provideLocalPlaylistEditViewModel(delegate, dependency);
    // Throws NullPointerException on a null helper result.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
