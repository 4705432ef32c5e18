/*
 * Supplies a DefaultRendererViewModel for a RendererSelectDetailFragment. get() takes the fragment
 * and a MapViewModelFactory from its providers, and provideRendererSelectDetail passes them to
 * RendererSelectDetailFactory.createViewModel and returns the result after a non-null check. The
 * static create and provide methods build the factory, or the value, straight from given inputs.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rendererselectdetail.DefaultRendererViewModel;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment;

public final class RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2
    implements dagger.internal.Factory<DefaultRendererViewModel> {
  private final javax.inject.Provider<RendererSelectDetailFragment> rendererProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2(
      javax.inject.Provider<RendererSelectDetailFragment> rendererProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.rendererProvider = rendererProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public DefaultRendererViewModel get() {
    // Fresh values are requested from both providers on each call, fragment first.
    return provideRendererSelectDetail(rendererProvider.get(), dependencyProvider.get());
  }

  public static RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2 create(
      javax.inject.Provider<RendererSelectDetailFragment> rendererProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2(
        rendererProvider, dependencyProvider);
  }

  public static DefaultRendererViewModel provideRendererSelectDetail(
      RendererSelectDetailFragment renderer, MapViewModelFactory dependency) {
    // checkNotNull throws NullPointerException on a null view model; otherwise it returns the same
    // reference.
    return dagger.internal.Preconditions.checkNotNull(RendererSelectDetailFactory.createViewModel(renderer, dependency));
  }
}
