package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rendererselectdetail.DefaultRendererViewModel;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment;

/**
 * Supplies the DefaultRendererViewModel for a RendererSelectDetailFragment.
 * RendererSelectDetailFactory.createViewModel builds it from the fragment and the
 * MapViewModelFactory.
 */
public final class RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2
    implements g.c.d_2<DefaultRendererViewModel> {
  private final i.a.a<RendererSelectDetailFragment> rendererProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2(
      i.a.a<RendererSelectDetailFragment> rendererProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.rendererProvider = rendererProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public DefaultRendererViewModel get() {
    // Both providers are read on every call, the fragment first since Java evaluates arguments
    // left to right.
    return provideRendererSelectDetail(rendererProvider.get(), dependencyProvider.get());
  }

  public static RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2 create(
      i.a.a<RendererSelectDetailFragment> rendererProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new RendererSelectDetailFactory_ProvideRendererSelectDetailFactory2(
        rendererProvider, dependencyProvider);
  }

  public static DefaultRendererViewModel provideRendererSelectDetail(
      RendererSelectDetailFragment renderer, MapViewModelFactory dependency) {
    return g.c.h_2.e(RendererSelectDetailFactory.createViewModel(renderer, dependency));
  }
}
