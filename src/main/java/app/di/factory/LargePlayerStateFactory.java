/*
 * Exposes a LargePlayerFragment as the LargePlayerView binding. provideInstance passes the
 * fragment to LargePlayerFactory.asView, then returns the same fragment cast to LargePlayerView,
 * so no new object is created.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment;
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerView;

public final class LargePlayerStateFactory implements Factory<LargePlayerView> {
  private final Provider<LargePlayerFragment> fragmentProvider;

  public LargePlayerStateFactory(Provider<LargePlayerFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public LargePlayerView get() {
    return provideInstance(fragmentProvider.get());
  }

  public static LargePlayerStateFactory create(
      Provider<LargePlayerFragment> fragmentProvider) {
    return new LargePlayerStateFactory(fragmentProvider);
  }

  public static LargePlayerView provideInstance(LargePlayerFragment fragment) {
    // the fragment itself is provided as the view
    LargePlayerFactory.asView(fragment);
    // A null fragment throws NullPointerException here, and a fragment that does not implement
    // LargePlayerView fails the next line with ClassCastException.
    Preconditions.checkNotNull(fragment);
    return (LargePlayerView) fragment;
  }
}
