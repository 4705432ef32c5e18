package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistAdapter;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;

/**
 * Holds no providers and has no create method. The fragment reaches provide only as its argument.
 */
public final class LocalPlaylistNavProvider implements Factory<LocalPlaylistAdapter> {
  /**
   * Builds the adapter from the given fragment through createNavPanel.
   */
  public static LocalPlaylistAdapter provide(LocalPlaylistNavFragment delegate) {
    LocalPlaylistAdapter adapter = LocalPlaylistNavFactory.createNavPanel(delegate);
    Preconditions.checkNotNull(adapter);
    return adapter;
  }

  @Override
  public LocalPlaylistAdapter get() {
    return provide(null);
  }
}
