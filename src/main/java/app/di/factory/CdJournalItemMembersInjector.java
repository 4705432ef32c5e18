/*
 * Declares a Dagger subcomponent that injects a CDJournalFragment's members, using bindings from
 * CdJournalFragmentBinder and CdJournalScreensModule.JournalScreen.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment;

@Subcomponent(modules = {CdJournalFragmentBinder.class, app.di.CdJournalScreensModule.JournalScreen.class})
public interface CdJournalItemMembersInjector extends AndroidInjector<CDJournalFragment> {
  // The factory's type argument must match the injector's CDJournalFragment.
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<CDJournalFragment> {}
}
