package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment;

/**
 * Injector for CDJournalAlbumFragment. Builder makes one injector per fragment instance.
 */
public interface CDJournalAlbumMembersInjector extends AndroidInjector<CDJournalAlbumFragment> {
  interface Builder extends AndroidInjector.Factory<CDJournalAlbumFragment> {
  }
}
