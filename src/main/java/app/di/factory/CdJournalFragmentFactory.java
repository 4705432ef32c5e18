/*
 * Supplies the DiscographyViewCallbacks binding by taking the CDJournalAlbumFragment from its
 * provider, handing it to CdJournalAlbumFactories.asCdJournalAlbumHost, and then returning that
 * same fragment cast to the interface.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewCallbacks;

public final class CdJournalFragmentFactory implements dagger.internal.Factory<DiscographyViewCallbacks> {
  private final javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider;

  public CdJournalFragmentFactory(javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public DiscographyViewCallbacks get() {
    return proxyCreateJournalAlbumActionsProvider(fragmentProvider.get());
  }

  public static CdJournalFragmentFactory create(
      javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider) {
    return new CdJournalFragmentFactory(fragmentProvider);
  }

  public static DiscographyViewCallbacks proxyCreateJournalAlbumActionsProvider(
      CDJournalAlbumFragment fragment) {
    // The fragment itself serves as the binding.
    CdJournalAlbumFactories.asCdJournalAlbumHost(fragment);
    // Throws NullPointerException for a null fragment; this check runs only after
    // asCdJournalAlbumHost has already been called with it.
    dagger.internal.Preconditions.checkNotNull(fragment);
    // The cast throws ClassCastException if the fragment does not implement
    // DiscographyViewCallbacks.
    return (DiscographyViewCallbacks) fragment;
  }
}
