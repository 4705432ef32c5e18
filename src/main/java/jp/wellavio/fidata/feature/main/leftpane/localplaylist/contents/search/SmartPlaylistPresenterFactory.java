package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search;

import g.c.d_2;

import i.a.a;

import jp.wellavio.fidata.feature.main.MainScreenContract;

/**
 * Makes a new presenter per get(), taking view, navigator, then view model, as the recently played
 * factory does.
 */
public final class SmartPlaylistPresenterFactory implements d_2<SmartPlaylistPresenterImpl> {
  private final a<SmartPlaylistView> viewProvider;

  private final a<MainScreenContract> navigatorProvider;

  private final a<SearchViewModel> viewModelProvider;

  public SmartPlaylistPresenterFactory(a<SmartPlaylistView> viewProvider, a<MainScreenContract> navigatorProvider, a<SearchViewModel> viewModelProvider) {
    this.viewProvider = viewProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public SmartPlaylistPresenterImpl get() {
    // Each is resolved once per call, and if one throws nothing is built. Distinct types mean a
    // reordering fails to compile.
    return newPresenter(viewProvider.get(), navigatorProvider.get(), viewModelProvider.get());
  }

  public static SmartPlaylistPresenterFactory create(
      a<SmartPlaylistView> viewProvider, a<MainScreenContract> navigatorProvider, a<SearchViewModel> viewModelProvider) {
    return new SmartPlaylistPresenterFactory(viewProvider, navigatorProvider, viewModelProvider);
  }

  public static SmartPlaylistPresenterImpl newPresenter(SmartPlaylistView view,
      MainScreenContract navigator, SearchViewModel viewModel) {
    return new SmartPlaylistPresenterImpl(view, navigator, viewModel);
  }
}
