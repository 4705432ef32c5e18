package app.di.factory;

import java.util.List;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavMenu;

/**
 * Supplies the list of LocalPlaylistNavMenu.FindPlaylistItem entries for a
 * LocalPlaylistNavFragment, built by LocalPlaylistNavFactory.createNavItems.
 */
public final class LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2
    implements g.c.d_2<List<LocalPlaylistNavMenu.FindPlaylistItem>> {
  private final i.a.a<LocalPlaylistNavFragment> navProvider;

  public LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2(
      i.a.a<LocalPlaylistNavFragment> navProvider) {
    this.navProvider = navProvider;
  }

  @Override
  public List<LocalPlaylistNavMenu.FindPlaylistItem> get() {
    // The list comes from createNavItems on each call. This class keeps no copy between calls.
    return provideLocalPlaylistNav(navProvider.get());
  }

  public static LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2 create(
      i.a.a<LocalPlaylistNavFragment> navProvider) {
    return new LocalPlaylistProviders_ProvideLocalPlaylistNavFactory2(navProvider);
  }

  public static List<LocalPlaylistNavMenu.FindPlaylistItem> provideLocalPlaylistNav(
      LocalPlaylistNavFragment nav) {
    return g.c.h_2.e(LocalPlaylistNavFactory.createNavItems(nav));
  }
}
