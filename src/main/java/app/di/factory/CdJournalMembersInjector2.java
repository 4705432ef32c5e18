package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;

/**
 * The fragment type here and in Builder must match, so change both together.
 */
public interface CdJournalMembersInjector2 extends g.b.b<CDJournalArtistFragment> {
  interface Builder extends g.b.b.a<CDJournalArtistFragment> {}
}
