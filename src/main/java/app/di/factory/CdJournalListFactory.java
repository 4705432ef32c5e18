package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalTrackView;

/**
 * Shares the CDJournalArtistFragment input with CdJournalFactory.
 */
public final class CdJournalListFactory
  implements g.c.d_2<CDJournalTrackView>
{
  private final i.a.a<CDJournalArtistFragment> journalProvider;
  
  public CdJournalListFactory(i.a.a<CDJournalArtistFragment> paramProvider)
  {
    this.journalProvider = paramProvider;
  }
  
  public static CdJournalListFactory create(i.a.a<CDJournalArtistFragment> paramProvider)
  {
    return new CdJournalListFactory(paramProvider);
  }
  
  /**
   * Throws ClassCastException if the fragment does not implement CDJournalTrackView. Any result of
   * checkFragment is ignored.
   */
  public static CDJournalTrackView provide(CDJournalArtistFragment paramCDJournalArtistFragment)
  {
    // the fragment itself is handed out as the track view
    JournalBinders.checkFragment(paramCDJournalArtistFragment);
    g.c.h_2.e(paramCDJournalArtistFragment);
    return (CDJournalTrackView)paramCDJournalArtistFragment;
  }
  
  @Override
  public CDJournalTrackView get()
  {
    return provide(this.journalProvider.get());
  }
}
