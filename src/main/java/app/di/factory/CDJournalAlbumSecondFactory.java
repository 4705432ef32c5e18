/*
 * Supplies a DiscographyViewModelBase for the CD journal album fragment. On each call, get
 * resolves the fragment provider and then the MapViewModelFactory provider, and passes both to the
 * static provide. provide delegates to CdJournalAlbumFactories.createCdJournalAlbumPresenter. No
 * instance is kept in this class, so repeated get calls each invoke the helper again.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewModelBase;

public final class CDJournalAlbumSecondFactory implements dagger.internal.Factory<DiscographyViewModelBase> {
  private final javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public CDJournalAlbumSecondFactory(javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.fragmentProvider = fragmentProvider;
    this.componentProvider = componentProvider;
  }

  public static CDJournalAlbumSecondFactory create(javax.inject.Provider<CDJournalAlbumFragment> fragmentProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new CDJournalAlbumSecondFactory(fragmentProvider, componentProvider);
  }

  public static DiscographyViewModelBase provide(CDJournalAlbumFragment cDJournalAlbumFragment,
      MapViewModelFactory map_) {
    DiscographyViewModelBase viewModel =
        CdJournalAlbumFactories.createCdJournalAlbumPresenter(cDJournalAlbumFragment, map_);
    // A null from the helper ends in NullPointerException at this check rather than being
    // returned.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }

  @Override
  public DiscographyViewModelBase get() {
    return provide(fragmentProvider.get(), componentProvider.get());
  }
}
