/*
 * Exposes the injected CDJournalArtistFragment under its CDJournalTrackView type, so a dependency
 * on the track view resolves to that same fragment object rather than to a separate one.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalTrackView;

public final class CdJournalListFactory
  implements dagger.internal.Factory<CDJournalTrackView>
{
  private final javax.inject.Provider<CDJournalArtistFragment> journalProvider;
  
  public CdJournalListFactory(javax.inject.Provider<CDJournalArtistFragment> paramProvider)
  {
    this.journalProvider = paramProvider;
  }
  
  public static CdJournalListFactory create(javax.inject.Provider<CDJournalArtistFragment> paramProvider)
  {
    return new CdJournalListFactory(paramProvider);
  }
  
  public static CDJournalTrackView provide(CDJournalArtistFragment paramCDJournalArtistFragment)
  {
    // the fragment itself is handed out as the track view
    JournalBinders.checkFragment(paramCDJournalArtistFragment);
    dagger.internal.Preconditions.checkNotNull(paramCDJournalArtistFragment);
    // The cast throws ClassCastException at runtime if the fragment's class does not implement
    // CDJournalTrackView, and checkNotNull above turns a null fragment into a NullPointerException
    // first.
    return (CDJournalTrackView)paramCDJournalArtistFragment;
  }
  
  @Override
  public CDJournalTrackView get()
  {
    return provide(this.journalProvider.get());
  }
}
