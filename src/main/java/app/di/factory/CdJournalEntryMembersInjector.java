package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

/**
 * The fragment type here and in Builder must match, so change both together.
 */
public interface CdJournalEntryMembersInjector extends g.b.b<CDJournalDiscographyFragment> {
  interface Builder extends g.b.b.a<CDJournalDiscographyFragment> {}
}
