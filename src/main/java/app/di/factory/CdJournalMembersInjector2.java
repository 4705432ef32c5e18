/*
 * Builds the Dagger subcomponent that injects a CDJournalArtistFragment, with bindings drawn from
 * JournalBinders and the artist-tab module of CdJournalScreensModule.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;

@Subcomponent(modules = {JournalBinders.class, app.di.CdJournalScreensModule.ArtistTab.class})
public interface CdJournalMembersInjector2 extends AndroidInjector<CDJournalArtistFragment> {
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<CDJournalArtistFragment> {}
}
