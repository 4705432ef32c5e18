package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewCallbacks;

/**
 * Supplies the CDJournalAlbumFragment itself as DiscographyViewCallbacks, reading the provider
 * again on every get().
 */
public final class CdJournalFragmentFactory implements g.c.d_2<DiscographyViewCallbacks> {
  private final i.a.a<CDJournalAlbumFragment> fragmentProvider;

  public CdJournalFragmentFactory(i.a.a<CDJournalAlbumFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public DiscographyViewCallbacks get() {
    return proxyCreateJournalAlbumActionsProvider(fragmentProvider.get());
  }

  public static CdJournalFragmentFactory create(
      i.a.a<CDJournalAlbumFragment> fragmentProvider) {
    return new CdJournalFragmentFactory(fragmentProvider);
  }

  /**
   * The value returned by provideDiscographyViewCallbacks is dropped. Only the fragment reference
   * is returned.
   */
  public static DiscographyViewCallbacks proxyCreateJournalAlbumActionsProvider(
      CDJournalAlbumFragment fragment) {
    // The fragment itself serves as the binding.
    CdJournalAlbumModule.provideDiscographyViewCallbacks(fragment);
    g.c.h_2.e(fragment);
    // Throws ClassCastException unless the fragment implements DiscographyViewCallbacks.
    return (DiscographyViewCallbacks) fragment;
  }
}
