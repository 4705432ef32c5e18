package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save;

import g.c.d_2;

import i.a.a;

import jp.wellavio.fidata.feature.main.MainScreenContract;

/**
 * Makes a fresh presenter on each get() and keeps no instance.
 */
public final class SaveLocalPlaylistPresenterFactory implements d_2<SaveLocalPlaylistPresenterImpl> {
  private final a<SaveLocalPlaylistView> viewProvider;

  private final a<SaveLocalPlaylistViewModel> viewModelProvider;

  private final a<MainScreenContract> navigatorProvider;

  public SaveLocalPlaylistPresenterFactory(a<SaveLocalPlaylistView> viewProvider, a<SaveLocalPlaylistViewModel> viewModelProvider, a<MainScreenContract> navigatorProvider) {
    this.viewProvider = viewProvider;
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public SaveLocalPlaylistPresenterImpl get() {
    // View, view model and navigator are resolved once each per call, in the constructor's order.
    // A throw from any of them builds nothing.
    return newPresenter(viewProvider.get(), viewModelProvider.get(), navigatorProvider.get());
  }

  public static SaveLocalPlaylistPresenterFactory create(
      a<SaveLocalPlaylistView> viewProvider, a<SaveLocalPlaylistViewModel> viewModelProvider, a<MainScreenContract> navigatorProvider) {
    return new SaveLocalPlaylistPresenterFactory(viewProvider, viewModelProvider, navigatorProvider);
  }

  /**
   * Static, so a presenter can be built from ready objects without a factory instance.
   */
  public static SaveLocalPlaylistPresenterImpl newPresenter(SaveLocalPlaylistView view,
      SaveLocalPlaylistViewModel viewModel, MainScreenContract navigator) {
    return new SaveLocalPlaylistPresenterImpl(view, viewModel, navigator);
  }
}
