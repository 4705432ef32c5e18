/*
 * Provides the footer's AppThemeViewModel by resolving a FooterFragment and a MapViewModelFactory
 * and calling FooterViewModels.createFooterViewModel with them. The AppThemeViewModel imported
 * here is the footer package's type, distinct from the type of the same name in the cdripping
 * package.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.footer.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.footer.FooterFragment;

public final class FooterFactory implements dagger.internal.Factory<AppThemeViewModel> {
  private final javax.inject.Provider<FooterFragment> footerProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public FooterFactory(javax.inject.Provider<FooterFragment> footerProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.footerProvider = footerProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AppThemeViewModel get() {
    // Both providers are read on every call, fragment first, because Java evaluates arguments left
    // to right.
    return proxyProvideFooter(footerProvider.get(), dependencyProvider.get());
  }

  public static FooterFactory create(javax.inject.Provider<FooterFragment> footerProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new FooterFactory(footerProvider, dependencyProvider);
  }

  public static AppThemeViewModel proxyProvideFooter(FooterFragment footer,
      MapViewModelFactory factory) {
    AppThemeViewModel viewModel = FooterViewModels.createFooterViewModel(footer, factory);
    // A null view model stops here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
