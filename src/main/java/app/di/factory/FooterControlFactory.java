/*
 * Provides the footer's PlaybackViewModel. get() resolves a FooterFragment and a
 * MapViewModelFactory and passes both to FooterViewModels.createFooterStateViewModel.
 * FooterFactory takes the same two inputs but calls createFooterViewModel and yields an
 * AppThemeViewModel, so the two differ only in helper method and result type.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.footer.FooterFragment;
import jp.wellavio.fidata.feature.main.footer.PlaybackViewModel;

public final class FooterControlFactory implements dagger.internal.Factory<PlaybackViewModel> {
  private final javax.inject.Provider<FooterFragment> footerProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public FooterControlFactory(javax.inject.Provider<FooterFragment> footerProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.footerProvider = footerProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaybackViewModel get() {
    return proxyProvideFooterControl(footerProvider.get(), dependencyProvider.get());
  }

  /**
   * Wraps the providers without resolving them; resolution waits for get().
   */
  public static FooterControlFactory create(javax.inject.Provider<FooterFragment> footerProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new FooterControlFactory(footerProvider, dependencyProvider);
  }

  public static PlaybackViewModel proxyProvideFooterControl(FooterFragment fragment,
      MapViewModelFactory dependency) {
    PlaybackViewModel viewModel = FooterViewModels.createFooterStateViewModel(fragment, dependency);
    // Throws NullPointerException on a null helper result, so get() never hands out null.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
