/*
 * Supplies a CDJournalColorSource to Dagger for the CD journal album screen. get pulls the
 * fragment and the MapViewModelFactory from their providers on every call and hands both to the
 * static provide. provide builds the value through
 * CdJournalAlbumFactories.createCdJournalAlbumViewModel and rejects a null result. Nothing is
 * cached here, so each get call builds the value again.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;

public final class CDJournalAlbumFactory implements dagger.internal.Factory<CDJournalColorSource> {
  private final javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public CDJournalAlbumFactory(javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.fragmentProvider = fragmentProvider;
    this.componentProvider = componentProvider;
  }

  public static CDJournalAlbumFactory create(javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new CDJournalAlbumFactory(fragmentProvider, componentProvider);
  }

  public static CDJournalColorSource provide(CDJournalAlbumFragment cDJournalAlbumFragment,
      MapViewModelFactory map_) {
    CDJournalColorSource colorSource =
        CdJournalAlbumFactories.createCdJournalAlbumViewModel(cDJournalAlbumFragment, map_);
    // Dagger's Preconditions.checkNotNull throws NullPointerException when the helper returns
    // null, so callers never receive null from this method.
    dagger.internal.Preconditions.checkNotNull(colorSource);
    return colorSource;
  }

  @Override
  public CDJournalColorSource get() {
    return provide(fragmentProvider.get(), componentProvider.get());
  }
}
