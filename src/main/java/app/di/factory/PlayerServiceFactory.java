/*
 * Supplies a PlayerControl for a PlayerFragment by handing the fragment and a MapViewModelFactory
 * to PlayerFragmentViewModels.playerViewModel. get() resolves both providers each time and
 * delegates to the static provideInstance, which returns the built control unchanged after a null
 * check.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.player.PlayerControl;
import jp.wellavio.fidata.feature.main.player.PlayerFragment;

public final class PlayerServiceFactory implements Factory<PlayerControl> {
  private final Provider<PlayerFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public PlayerServiceFactory(Provider<PlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public PlayerControl get() {
    // Every call resolves the providers and invokes the builder again; this class keeps no
    // instance.
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static PlayerServiceFactory create(Provider<PlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Wraps the providers without resolving them.
    return new PlayerServiceFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static PlayerControl provideInstance(PlayerFragment fragment,
      MapViewModelFactory viewModelFactory) {
    PlayerControl control = PlayerFragmentViewModels.playerViewModel(fragment, viewModelFactory);
    // A null control throws NullPointerException here, so injection fails immediately.
    Preconditions.checkNotNull(control);
    return control;
  }
}
