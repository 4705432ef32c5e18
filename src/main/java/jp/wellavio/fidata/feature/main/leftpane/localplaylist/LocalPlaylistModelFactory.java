/*
 * A factory with no dependencies. One shared factory sits in a holder class that the JVM
 * initialises on the first getInstance() call. Each get() still constructs a new
 * LocalPlaylistViewModelImpl.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist;

import dagger.internal.Factory;

public final class LocalPlaylistModelFactory implements Factory<LocalPlaylistViewModelImpl> {
  private static final class SingletonHolder {
    private static final LocalPlaylistModelFactory INSTANCE = new LocalPlaylistModelFactory();
  }

  public static LocalPlaylistModelFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static LocalPlaylistViewModelImpl createModel() {
    return new LocalPlaylistViewModelImpl();
  }

  @Override
  public LocalPlaylistViewModelImpl get() {
    return createModel();
  }
}
