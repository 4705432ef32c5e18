/*
 * Supplies a PlaylistThemeSource from a PlayerFragment and a MapViewModelFactory through
 * PlayerFragmentViewModels.playlistViewModel. Although the type lives in the playlist package, its
 * input is PlayerFragment, so a PlayerFragment must be available in the graph where it is used.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.player.PlayerFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

public final class PlaylistItemFactory2 implements Factory<PlaylistThemeSource> {
  private final Provider<PlayerFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public PlaylistItemFactory2(Provider<PlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public PlaylistThemeSource get() {
    // Resolves both providers on each call, so repeated calls rebuild through the helper rather
    // than reusing a stored value.
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static PlaylistItemFactory2 create(Provider<PlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Stores the providers; resolution waits for get().
    return new PlaylistItemFactory2(fragmentProvider, viewModelFactoryProvider);
  }

  public static PlaylistThemeSource provideInstance(PlayerFragment fragment,
      MapViewModelFactory viewModelFactory) {
    PlaylistThemeSource viewModel = PlayerFragmentViewModels.playlistViewModel(fragment, viewModelFactory);
    // A null result becomes a NullPointerException here instead of a null PlaylistThemeSource
    // injection.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
