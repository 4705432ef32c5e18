/*
 * Supplies a CDJournalDataSource for injection. It takes a CDJournalArtistFragment and a
 * MapViewModelFactory from two providers and hands both to JournalBinders.obtainJournalModelB.
 * get() and the static provide share one path, so code that already holds both inputs can call
 * provide directly. A null result is rejected with a NullPointerException rather than injected.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDataSource;

public final class CdJournalFactory
  implements dagger.internal.Factory<CDJournalDataSource>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<CDJournalArtistFragment> journalProvider;
  
  public CdJournalFactory(javax.inject.Provider<CDJournalArtistFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.journalProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static CdJournalFactory create(javax.inject.Provider<CDJournalArtistFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new CdJournalFactory(paramProvider, paramProvider1);
  }
  
  public static CDJournalDataSource provide(CDJournalArtistFragment paramCDJournalArtistFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    CDJournalDataSource dataSource = JournalBinders.obtainJournalModelB(paramCDJournalArtistFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(dataSource);
    return dataSource;
  }
  
  @Override
  public CDJournalDataSource get()
  {
    // Both providers are read afresh on every call, so whether the fragment and factory are shared
    // or new depends on how those providers are bound, not on this class.
    return provide(this.journalProvider.get(), this.dependencyProvider.get());
  }
}
