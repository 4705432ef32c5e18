/*
 * Supplies SmartPlaylistPresenterImpl objects, pulling a SmartPlaylistView, a MainScreenContract
 * and a SearchViewModel from stored Providers on each get(). create builds the factory from those
 * providers, and newPresenter holds the only constructor call. The presenter is typed against
 * SearchViewModel, so it uses whichever implementation the provider returns. Each get() builds a
 * new presenter.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.MainScreenContract;

public final class SmartPlaylistPresenterFactory implements Factory<SmartPlaylistPresenterImpl> {
  private final Provider<SmartPlaylistView> viewProvider;

  private final Provider<MainScreenContract> navigatorProvider;

  private final Provider<SearchViewModel> viewModelProvider;

  public SmartPlaylistPresenterFactory(Provider<SmartPlaylistView> viewProvider, Provider<MainScreenContract> navigatorProvider, Provider<SearchViewModel> viewModelProvider) {
    this.viewProvider = viewProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public SmartPlaylistPresenterImpl get() {
    return newPresenter(viewProvider.get(), navigatorProvider.get(), viewModelProvider.get());
  }

  public static SmartPlaylistPresenterFactory create(
      Provider<SmartPlaylistView> viewProvider, Provider<MainScreenContract> navigatorProvider, Provider<SearchViewModel> viewModelProvider) {
    return new SmartPlaylistPresenterFactory(viewProvider, navigatorProvider, viewModelProvider);
  }

  /**
   * Argument order is view, navigator, view model, matching get().
   */
  public static SmartPlaylistPresenterImpl newPresenter(SmartPlaylistView view,
      MainScreenContract navigator, SearchViewModel viewModel) {
    return new SmartPlaylistPresenterImpl(view, navigator, viewModel);
  }
}
