/*
 * Supplies the CurrentRendererItemDataViewModel for the renderer select detail fragment. get()
 * resolves the fragment first and the MapViewModelFactory second, then provide() obtains the model
 * from RendererSelectDetailFactory.createListViewModel. Together with
 * RendererSelectDetailFactory3, this means both view models are drawn from the same fragment and
 * factory types.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rendererselectdetail.CurrentRendererItemDataViewModel;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment;

public final class RendererSelectDetailItemFactory implements Factory<CurrentRendererItemDataViewModel> {
  private final Provider<RendererSelectDetailFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public RendererSelectDetailItemFactory(Provider<RendererSelectDetailFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CurrentRendererItemDataViewModel get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static RendererSelectDetailItemFactory create(
      Provider<RendererSelectDetailFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new RendererSelectDetailItemFactory(delegateProvider, dependencyProvider);
  }

  /**
   * This method can be called without providers; get() reaches it after resolving both values.
   */
  public static CurrentRendererItemDataViewModel provide(RendererSelectDetailFragment delegate,
      MapViewModelFactory dependency) {
    CurrentRendererItemDataViewModel viewModel =
        RendererSelectDetailFactory.createListViewModel(delegate, dependency);
    // A null view model stops here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
