/*
 * Declares a Dagger subcomponent that injects a CDJournalAlbumFragment's members.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;

/**
 * Bindings are the union of both modules, and binding one key in both is a duplicate-binding error
 * in Dagger.
 */
@Subcomponent(modules = {CdJournalAlbumFactories.class, app.di.CdJournalScreensModule.AlbumTab.class})
public interface CDJournalAlbumMembersInjector extends AndroidInjector<CDJournalAlbumFragment> {
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<CDJournalAlbumFragment> {
  }
}
