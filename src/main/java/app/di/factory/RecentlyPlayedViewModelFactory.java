/*
 * Supplies a RecentlyPlayedTunesViewModel to Dagger from two inputs, a RecentlyPlayedTunesFragment
 * and an androidx ViewModelProvider.Factory, each read from its own provider when get() runs.
 * provideRecentlyPlayedHost forwards both to
 * RecentlyPlayedProviders.provideRecentlyPlayedViewModel and rejects a null result. It takes the
 * plain androidx factory type, not MapViewModelFactory.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesViewModel;

/**
 * Supplies the RecentlyPlayedTunesViewModel for a RecentlyPlayedTunesFragment.
 * RecentlyPlayedProviders builds it from that fragment and an androidx.lifecycle.ViewModelProvider.Factory value.
 */
public final class RecentlyPlayedViewModelFactory
    implements dagger.internal.Factory<RecentlyPlayedTunesViewModel> {
  private final javax.inject.Provider<RecentlyPlayedTunesFragment> recentlyPlayedProvider;

  /**
   * Its value is passed unchanged as the second argument to provideRecentlyPlayedViewModel.
   */
  private final javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider;

  public RecentlyPlayedViewModelFactory(
      javax.inject.Provider<RecentlyPlayedTunesFragment> recentlyPlayedProvider,
      javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.recentlyPlayedProvider = recentlyPlayedProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public RecentlyPlayedTunesViewModel get() {
    // The fragment is fetched before the androidx factory, and both are fetched again on every
    // call.
    return provideRecentlyPlayedHost(recentlyPlayedProvider.get(), viewModelFactoryProvider.get());
  }

  public static RecentlyPlayedViewModelFactory create(
      javax.inject.Provider<RecentlyPlayedTunesFragment> recentlyPlayedProvider,
      javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RecentlyPlayedViewModelFactory(recentlyPlayedProvider, viewModelFactoryProvider);
  }

  public static RecentlyPlayedTunesViewModel provideRecentlyPlayedHost(
      RecentlyPlayedTunesFragment recentlyPlayed, androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
    // If provideRecentlyPlayedViewModel returns null, checkNotNull throws NullPointerException, so
    // the view model handed out is never null.
    return dagger.internal.Preconditions.checkNotNull(
        RecentlyPlayedProviders.provideRecentlyPlayedViewModel(recentlyPlayed, viewModelFactory));
  }
}
