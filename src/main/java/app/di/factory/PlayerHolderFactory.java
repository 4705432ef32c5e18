/*
 * Exposes a PlayerFragment as the PlayerView binding by passing it to
 * PlayerFragmentViewModels.asPlayerFragment and then returning the fragment itself, cast to
 * PlayerView.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.player.PlayerFragment;
import jp.wellavio.fidata.feature.main.player.PlayerView;

public final class PlayerHolderFactory implements Factory<PlayerView> {
  private final Provider<PlayerFragment> fragmentProvider;

  public PlayerHolderFactory(Provider<PlayerFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public PlayerView get() {
    return provideInstance(fragmentProvider.get());
  }

  public static PlayerHolderFactory create(Provider<PlayerFragment> fragmentProvider) {
    // Stores the provider; the fragment is resolved on each get().
    return new PlayerHolderFactory(fragmentProvider);
  }

  public static PlayerView provideInstance(PlayerFragment fragment) {
    // the fragment itself is provided as the view
    PlayerFragmentViewModels.asPlayerFragment(fragment);
    // A null fragment throws NullPointerException, and a fragment that does not implement
    // PlayerView fails the cast below with ClassCastException.
    Preconditions.checkNotNull(fragment);
    return (PlayerView) fragment;
  }
}
