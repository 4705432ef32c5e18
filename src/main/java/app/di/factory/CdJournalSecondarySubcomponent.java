package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryFragment;

/**
 * The interface and its nested builder are both typed on CDJournalSecondaryFragment.
 */
public abstract interface CdJournalSecondarySubcomponent
  extends g.b.b<CDJournalSecondaryFragment>
{
  public static abstract interface CdJournalSecondaryBuilder
    extends g.b.b.a<CDJournalSecondaryFragment>
  {}
}
