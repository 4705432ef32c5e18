/*
 * Supplies a LocalPlaylistAnimation with no inputs: get() and the static provide both go to
 * LocalPlaylistFactories.createFragment, and a null result fails the precondition check.
 */
package app.di.factory;

import dagger.internal.Factory;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation;

public final class LocalPlaylistFactory implements Factory<LocalPlaylistAnimation> {
  @Override
  public LocalPlaylistAnimation get() {
    return provide();
  }

  public static LocalPlaylistAnimation provide() {
    LocalPlaylistAnimation animation = LocalPlaylistFactories.createFragment();
    dagger.internal.Preconditions.checkNotNull(animation);
    return animation;
  }
}
