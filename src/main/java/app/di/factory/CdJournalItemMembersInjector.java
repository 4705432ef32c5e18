package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment;

/**
 * Builder must keep the same CDJournalFragment type argument as this interface.
 */
public interface CdJournalItemMembersInjector extends g.b.b<CDJournalFragment> {
  interface Builder extends g.b.b.a<CDJournalFragment> {}
}
