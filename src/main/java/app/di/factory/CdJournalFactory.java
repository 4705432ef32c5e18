package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDataSource;

/**
 * Supplies the CDJournalDataSource for a CDJournalArtistFragment. get() reads both providers again
 * each time instead of keeping a result.
 */
public final class CdJournalFactory
  implements g.c.d_2<CDJournalDataSource>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<CDJournalArtistFragment> journalProvider;
  
  public CdJournalFactory(i.a.a<CDJournalArtistFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.journalProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static CdJournalFactory create(i.a.a<CDJournalArtistFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new CdJournalFactory(paramProvider, paramProvider1);
  }
  
  /**
   * Arguments are fragment then factory, matching the constructor and create. The source comes
   * from JournalBinders.
   */
  public static CDJournalDataSource provide(CDJournalArtistFragment paramCDJournalArtistFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    CDJournalDataSource dataSource = JournalBinders.obtainJournalDataSource(paramCDJournalArtistFragment, paramMapViewModelFactory);
    g.c.h_2.e(dataSource);
    return dataSource;
  }
  
  @Override
  public CDJournalDataSource get()
  {
    return provide(this.journalProvider.get(), this.dependencyProvider.get());
  }
}
