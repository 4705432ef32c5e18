package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;

/**
 * Supplies a CDJournalColorSource produced by createCdJournalAlbumViewModel.
 * CDJournalAlbumSecondFactory takes the same inputs and calls createCdJournalAlbumPresenter
 * instead.
 */
public final class CDJournalAlbumFactory implements g.c.d_2<CDJournalColorSource> {
  private final i.a.a<CDJournalAlbumFragment> fragmentProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public CDJournalAlbumFactory(i.a.a<CDJournalAlbumFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.fragmentProvider = fragmentProvider;
    this.componentProvider = componentProvider;
  }

  public static CDJournalAlbumFactory create(i.a.a<CDJournalAlbumFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new CDJournalAlbumFactory(fragmentProvider, componentProvider);
  }

  public static CDJournalColorSource provide(CDJournalAlbumFragment cDJournalAlbumFragment,
      MapViewModelFactory map_) {
    CDJournalColorSource colorSource =
        CdJournalAlbumFactories.createCdJournalAlbumViewModel(cDJournalAlbumFragment, map_);
    g.c.h_2.e(colorSource);
    return colorSource;
  }

  @Override
  public CDJournalColorSource get() {
    // Arguments are evaluated left to right, so on every call the fragment provider is asked
    // before the component provider.
    return provide(fragmentProvider.get(), componentProvider.get());
  }
}
