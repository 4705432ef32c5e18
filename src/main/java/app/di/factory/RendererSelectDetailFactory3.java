/*
 * Supplies the RendererItemDataListViewModel for the renderer select detail fragment. get() reads
 * the fragment and then the MapViewModelFactory, and provide() asks
 * RendererSelectDetailFactory.createDetailViewModel for the model, rejecting null.
 * RendererSelectDetailItemFactory uses the same inputs but calls createListViewModel to get a
 * CurrentRendererItemDataViewModel, so the two bindings differ only in the helper method.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererItemDataListViewModel;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment;

public final class RendererSelectDetailFactory3 implements Factory<RendererItemDataListViewModel> {
  private final Provider<RendererSelectDetailFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public RendererSelectDetailFactory3(Provider<RendererSelectDetailFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * Nothing is cached; each call resolves both providers and builds through the helper again.
   */
  @Override
  public RendererItemDataListViewModel get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static RendererSelectDetailFactory3 create(
      Provider<RendererSelectDetailFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new RendererSelectDetailFactory3(delegateProvider, dependencyProvider);
  }

  public static RendererItemDataListViewModel provide(RendererSelectDetailFragment delegate,
      MapViewModelFactory dependency) {
    RendererItemDataListViewModel viewModel =
        RendererSelectDetailFactory.createDetailViewModel(delegate, dependency);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
