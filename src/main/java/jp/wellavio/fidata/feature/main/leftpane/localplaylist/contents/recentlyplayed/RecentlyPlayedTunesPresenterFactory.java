/*
 * Supplies RecentlyPlayedTunesPresenterImpl objects from a view, a MainScreenContract and a
 * RecentlyPlayedTunesViewModel, each taken from its Provider on every get(). The navigator comes
 * second and the view model third, and that order runs through the constructor, create and
 * newPresenter alike. newPresenter holds the only constructor call. No presenter is cached between
 * calls.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.MainScreenContract;

public final class RecentlyPlayedTunesPresenterFactory implements Factory<RecentlyPlayedTunesPresenterImpl> {
  private final Provider<RecentlyPlayedTunesView> viewProvider;

  private final Provider<MainScreenContract> navigatorProvider;

  private final Provider<RecentlyPlayedTunesViewModel> viewModelProvider;

  public RecentlyPlayedTunesPresenterFactory(Provider<RecentlyPlayedTunesView> viewProvider, Provider<MainScreenContract> navigatorProvider, Provider<RecentlyPlayedTunesViewModel> viewModelProvider) {
    this.viewProvider = viewProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public RecentlyPlayedTunesPresenterImpl get() {
    return newPresenter(viewProvider.get(), navigatorProvider.get(), viewModelProvider.get());
  }

  public static RecentlyPlayedTunesPresenterFactory create(
      Provider<RecentlyPlayedTunesView> viewProvider, Provider<MainScreenContract> navigatorProvider, Provider<RecentlyPlayedTunesViewModel> viewModelProvider) {
    return new RecentlyPlayedTunesPresenterFactory(viewProvider, navigatorProvider, viewModelProvider);
  }

  /**
   * The navigator precedes the view model here, matching the argument order get() uses.
   */
  public static RecentlyPlayedTunesPresenterImpl newPresenter(RecentlyPlayedTunesView view,
      MainScreenContract navigator, RecentlyPlayedTunesViewModel viewModel) {
    return new RecentlyPlayedTunesPresenterImpl(view, navigator, viewModel);
  }
}
