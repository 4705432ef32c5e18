/*
 * Produces SaveLocalPlaylistPresenterImpl objects from a view, a SaveLocalPlaylistViewModel and a
 * MainScreenContract, each pulled fresh from its Provider at every get(). create builds the
 * factory from the three providers, and newPresenter keeps the only constructor call. Nothing is
 * cached, so each get() returns a different presenter. Whether the three dependencies are shared
 * between presenters depends on their providers.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.MainScreenContract;

public final class SaveLocalPlaylistPresenterFactory implements Factory<SaveLocalPlaylistPresenterImpl> {
  private final Provider<SaveLocalPlaylistView> viewProvider;

  private final Provider<SaveLocalPlaylistViewModel> viewModelProvider;

  private final Provider<MainScreenContract> navigatorProvider;

  public SaveLocalPlaylistPresenterFactory(Provider<SaveLocalPlaylistView> viewProvider, Provider<SaveLocalPlaylistViewModel> viewModelProvider, Provider<MainScreenContract> navigatorProvider) {
    this.viewProvider = viewProvider;
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public SaveLocalPlaylistPresenterImpl get() {
    return newPresenter(viewProvider.get(), viewModelProvider.get(), navigatorProvider.get());
  }

  public static SaveLocalPlaylistPresenterFactory create(
      Provider<SaveLocalPlaylistView> viewProvider, Provider<SaveLocalPlaylistViewModel> viewModelProvider, Provider<MainScreenContract> navigatorProvider) {
    return new SaveLocalPlaylistPresenterFactory(viewProvider, viewModelProvider, navigatorProvider);
  }

  /**
   * Argument order here is view, view model, navigator, matching get().
   */
  public static SaveLocalPlaylistPresenterImpl newPresenter(SaveLocalPlaylistView view,
      SaveLocalPlaylistViewModel viewModel, MainScreenContract navigator) {
    return new SaveLocalPlaylistPresenterImpl(view, viewModel, navigator);
  }
}
