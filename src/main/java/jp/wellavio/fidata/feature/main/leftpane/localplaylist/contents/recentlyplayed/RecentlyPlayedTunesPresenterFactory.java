package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed;

import g.c.d_2;

import i.a.a;

import jp.wellavio.fidata.feature.main.MainScreenContract;

/**
 * Returns a new presenter per get(). Unlike the edit and save presenter factories, the navigator
 * comes before the view model here.
 */
public final class RecentlyPlayedTunesPresenterFactory implements d_2<RecentlyPlayedTunesPresenterImpl> {
  private final a<RecentlyPlayedTunesView> viewProvider;

  private final a<MainScreenContract> navigatorProvider;

  private final a<RecentlyPlayedTunesViewModel> viewModelProvider;

  public RecentlyPlayedTunesPresenterFactory(a<RecentlyPlayedTunesView> viewProvider, a<MainScreenContract> navigatorProvider, a<RecentlyPlayedTunesViewModel> viewModelProvider) {
    this.viewProvider = viewProvider;
    this.navigatorProvider = navigatorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public RecentlyPlayedTunesPresenterImpl get() {
    // Resolves view, navigator, then view model, matching the presenter constructor. All three
    // types differ, so a swap fails to compile.
    return newPresenter(viewProvider.get(), navigatorProvider.get(), viewModelProvider.get());
  }

  public static RecentlyPlayedTunesPresenterFactory create(
      a<RecentlyPlayedTunesView> viewProvider, a<MainScreenContract> navigatorProvider, a<RecentlyPlayedTunesViewModel> viewModelProvider) {
    return new RecentlyPlayedTunesPresenterFactory(viewProvider, navigatorProvider, viewModelProvider);
  }

  public static RecentlyPlayedTunesPresenterImpl newPresenter(RecentlyPlayedTunesView view,
      MainScreenContract navigator, RecentlyPlayedTunesViewModel viewModel) {
    return new RecentlyPlayedTunesPresenterImpl(view, navigator, viewModel);
  }
}
