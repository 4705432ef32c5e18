/*
 * Supplies the ContentsListViewModel for ContentsListFragment. Each get call fetches the fragment
 * and the MapViewModelFactory from their providers and forwards them to the static provide.
 * provide obtains the model from ContentsListViewModels.createContentsListViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListViewModel;

public final class ContentsListFactory implements dagger.internal.Factory<ContentsListViewModel> {
  private final javax.inject.Provider<ContentsListFragment> contentsProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public ContentsListFactory(javax.inject.Provider<ContentsListFragment> contentsProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.contentsProvider = contentsProvider;
    this.componentProvider = componentProvider;
  }

  public static ContentsListFactory create(javax.inject.Provider<ContentsListFragment> contentsProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new ContentsListFactory(contentsProvider, componentProvider);
  }

  /**
   * Static, so it can be called with ready instances and no providers. The checkNotNull call turns
   * a null model into a NullPointerException here, at the binding, instead of later at the place
   * that uses it.
   */
  public static ContentsListViewModel provide(ContentsListFragment contentsListFragment,
      MapViewModelFactory map_) {
    ContentsListViewModel viewModel =
        ContentsListViewModels.createContentsListViewModel(contentsListFragment, map_);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }

  @Override
  public ContentsListViewModel get() {
    return provide(contentsProvider.get(), componentProvider.get());
  }
}
