/*
 * The list is built again each time get() is called: the fragment comes from the single provider,
 * and provideLocalPlaylistNav hands it on and rejects a null list.
 */
package app.di.factory;

import java.util.List;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView;

/**
 * Supplies the list of NavLocalPlaylistView.FindPlaylistItem entries for a
 * LocalPlaylistNavFragment, built by LocalPlaylistNavFactory.createNavItems.
 */
public final class LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2
    implements dagger.internal.Factory<List<NavLocalPlaylistView.FindPlaylistItem>> {
  private final javax.inject.Provider<LocalPlaylistNavFragment> navProvider;

  public LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2(
      javax.inject.Provider<LocalPlaylistNavFragment> navProvider) {
    this.navProvider = navProvider;
  }

  @Override
  public List<NavLocalPlaylistView.FindPlaylistItem> get() {
    // No caching: each call fetches the fragment and asks LocalPlaylistNavFactory for a list
    // again.
    return provideLocalPlaylistNav(navProvider.get());
  }

  public static LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2 create(
      javax.inject.Provider<LocalPlaylistNavFragment> navProvider) {
    return new LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2(navProvider);
  }

  public static List<NavLocalPlaylistView.FindPlaylistItem> provideLocalPlaylistNav(
      LocalPlaylistNavFragment nav) {
    // Only a null list is rejected, with NullPointerException; an empty list passes through
    // unchanged.
    return dagger.internal.Preconditions.checkNotNull(LocalPlaylistNavFactory.createNavItems(nav));
  }
}
