package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsFragment;

/**
 * Builder must keep the same CDJournalNewsFragment type argument as this interface.
 */
public interface CdJournalMembersInjector extends g.b.b<CDJournalNewsFragment> {
  interface Builder extends g.b.b.a<CDJournalNewsFragment> {}
}
