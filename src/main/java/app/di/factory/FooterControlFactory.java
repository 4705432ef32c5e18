package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.footer.FooterFragment;
import jp.wellavio.fidata.feature.main.footer.PlaybackViewModel;

/**
 * Returns the footer PlaybackViewModel. It shares its inputs with FooterFactory, which builds the
 * AppThemeViewModel instead.
 */
public final class FooterControlFactory implements g.c.d_2<PlaybackViewModel> {
  private final i.a.a<FooterFragment> footerProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public FooterControlFactory(i.a.a<FooterFragment> footerProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.footerProvider = footerProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaybackViewModel get() {
    // The footer provider is read before the dependency provider on each call; nothing is cached.
    return proxyProvideFooterControl(footerProvider.get(), dependencyProvider.get());
  }

  public static FooterControlFactory create(i.a.a<FooterFragment> footerProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new FooterControlFactory(footerProvider, dependencyProvider);
  }

  public static PlaybackViewModel proxyProvideFooterControl(FooterFragment fragment,
      MapViewModelFactory dependency) {
    PlaybackViewModel viewModel = FooterViewModels.createFooterStateViewModel(fragment, dependency);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
