package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;

/**
 * Supplies CDJournalColorSource from the artist fragment and MapViewModelFactory. Nothing is
 * cached, so every get() builds again.
 */
public final class CdJournalPresenterFactory implements g.c.d_2<CDJournalColorSource> {
  private final i.a.a<CDJournalArtistFragment> presenterProvider;

  private final i.a.a<MapViewModelFactory> viewModelFactoryProvider;

  public CdJournalPresenterFactory(i.a.a<CDJournalArtistFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public CDJournalColorSource get() {
    // The fragment provider is read before the view model factory provider, following Java's
    // left-to-right argument order.
    return proxyObtainJournalModelA(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider fails with NullPointerException only when
   * get() runs.
   */
  public static CdJournalPresenterFactory create(
      i.a.a<CDJournalArtistFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    return new CdJournalPresenterFactory(presenterProvider, viewModelFactoryProvider);
  }

  public static CDJournalColorSource proxyObtainJournalModelA(
      CDJournalArtistFragment presenter, MapViewModelFactory viewModelFactory) {
    // The same reference passed to g.c.h_2.e is returned.
    CDJournalColorSource colorSource = JournalBinders.obtainJournalModelA(presenter, viewModelFactory);
    g.c.h_2.e(colorSource);
    return colorSource;
  }
}
