/*
 * Supplies the LocalPlaylistAdapter for the nav fragment. get() resolves the fragment, and
 * provide() obtains the adapter from LocalPlaylistNavFactory.createNavPanel, throwing
 * NullPointerException if that returns null.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistAdapter;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;

/**
 * Builds the adapter from the fragment that its provider gives, as LocalPlaylistNavFactory3 does.
 */
public final class LocalPlaylistNavProvider implements Factory<LocalPlaylistAdapter> {
  private final Provider<LocalPlaylistNavFragment> delegateProvider;

  public LocalPlaylistNavProvider(Provider<LocalPlaylistNavFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  /**
   * Unlike most siblings here, this class has no static create(); callers use the public
   * constructor or call this method directly.
   */
  public static LocalPlaylistAdapter provide(LocalPlaylistNavFragment delegate) {
    LocalPlaylistAdapter adapter = LocalPlaylistNavFactory.createNavPanel(delegate);
    Preconditions.checkNotNull(adapter);
    return adapter;
  }

  @Override
  public LocalPlaylistAdapter get() {
    return provide(delegateProvider.get());
  }
}
