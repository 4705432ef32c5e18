package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.footer.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.footer.FooterFragment;

/**
 * Supplies the footer package's AppThemeViewModel, which is a separate type from the cdripping one
 * despite the shared simple name.
 */
public final class FooterFactory implements g.c.d_2<AppThemeViewModel> {
  private final i.a.a<FooterFragment> footerProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public FooterFactory(i.a.a<FooterFragment> footerProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.footerProvider = footerProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AppThemeViewModel get() {
    return proxyProvideFooter(footerProvider.get(), dependencyProvider.get());
  }

  public static FooterFactory create(i.a.a<FooterFragment> footerProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new FooterFactory(footerProvider, dependencyProvider);
  }

  public static AppThemeViewModel proxyProvideFooter(FooterFragment footer,
      MapViewModelFactory factory) {
    // FooterControlFactory calls createFooterStateViewModel on the same inputs to get a
    // PlaybackViewModel.
    AppThemeViewModel viewModel = FooterViewModels.createFooterViewModel(footer, factory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
