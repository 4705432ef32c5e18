/*
 * Builds the Dagger subcomponent that injects a CDJournalDiscographyFragment, using bindings from
 * CdJournalProviders and the discography-tab module of CdJournalScreensModule.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

@Subcomponent(modules = {CdJournalProviders.class, app.di.CdJournalScreensModule.DiscographyTab.class})
public interface CdJournalEntryMembersInjector extends AndroidInjector<CDJournalDiscographyFragment> {
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<CDJournalDiscographyFragment> {}
}
