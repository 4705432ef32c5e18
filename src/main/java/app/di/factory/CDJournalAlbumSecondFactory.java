package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewModelBase;

/**
 * Supplies a DiscographyViewModelBase built by createCdJournalAlbumPresenter from the same inputs
 * that CDJournalAlbumFactory uses.
 */
public final class CDJournalAlbumSecondFactory implements g.c.d_2<DiscographyViewModelBase> {
  private final i.a.a<CDJournalAlbumFragment> fragmentProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public CDJournalAlbumSecondFactory(i.a.a<CDJournalAlbumFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.fragmentProvider = fragmentProvider;
    this.componentProvider = componentProvider;
  }

  public static CDJournalAlbumSecondFactory create(i.a.a<CDJournalAlbumFragment> fragmentProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new CDJournalAlbumSecondFactory(fragmentProvider, componentProvider);
  }

  /**
   * Static entry point. The value goes through g.c.h_2.e and the same reference is returned, with
   * no catch around either call.
   */
  public static DiscographyViewModelBase provide(CDJournalAlbumFragment cDJournalAlbumFragment,
      MapViewModelFactory map_) {
    DiscographyViewModelBase viewModel =
        CdJournalAlbumFactories.createCdJournalAlbumPresenter(cDJournalAlbumFragment, map_);
    g.c.h_2.e(viewModel);
    return viewModel;
  }

  @Override
  public DiscographyViewModelBase get() {
    return provide(fragmentProvider.get(), componentProvider.get());
  }
}
