/*
 * Declares a Dagger subcomponent that injects a CDJournalNewsFragment's members, drawing bindings
 * from CdJournalFactory3 and CdJournalScreensModule.NewsTab.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsFragment;

@Subcomponent(modules = {CdJournalFactory3.class, app.di.CdJournalScreensModule.NewsTab.class})
public interface CdJournalMembersInjector extends AndroidInjector<CDJournalNewsFragment> {
  // One create call yields a subcomponent tied to a single news fragment instance.
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<CDJournalNewsFragment> {}
}
