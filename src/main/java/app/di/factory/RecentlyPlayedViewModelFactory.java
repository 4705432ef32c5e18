package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesViewModel;

/**
 * Supplies the RecentlyPlayedTunesViewModel for a RecentlyPlayedTunesFragment.
 * RecentlyPlayedProviders builds it from that fragment and an androidx.lifecycle.y.b value.
 */
public final class RecentlyPlayedViewModelFactory
    implements g.c.d_2<RecentlyPlayedTunesViewModel> {
  private final i.a.a<RecentlyPlayedTunesFragment> recentlyPlayedProvider;

  private final i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider;

  public RecentlyPlayedViewModelFactory(
      i.a.a<RecentlyPlayedTunesFragment> recentlyPlayedProvider,
      i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    this.recentlyPlayedProvider = recentlyPlayedProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public RecentlyPlayedTunesViewModel get() {
    // Both providers are read on every call, the fragment first because Java evaluates arguments
    // left to right. This class keeps no result between calls.
    return provideRecentlyPlayedHost(recentlyPlayedProvider.get(), viewModelFactoryProvider.get());
  }

  public static RecentlyPlayedViewModelFactory create(
      i.a.a<RecentlyPlayedTunesFragment> recentlyPlayedProvider,
      i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    return new RecentlyPlayedViewModelFactory(recentlyPlayedProvider, viewModelFactoryProvider);
  }

  /**
   * Static, so it can be called with the two values directly without creating a factory.
   */
  public static RecentlyPlayedTunesViewModel provideRecentlyPlayedHost(
      RecentlyPlayedTunesFragment recentlyPlayed, androidx.lifecycle.y.b viewModelFactory) {
    return g.c.h_2.e(
        RecentlyPlayedProviders.provideRecentlyPlayedViewModel(recentlyPlayed, viewModelFactory));
  }
}
