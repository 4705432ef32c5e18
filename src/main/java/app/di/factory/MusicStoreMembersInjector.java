/*
 * Declares a Dagger subcomponent that injects a MusicStoreFragment's members, taking its bindings
 * from MusicStoreProviders.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;

@Subcomponent(modules = MusicStoreProviders.class)
public interface MusicStoreMembersInjector extends AndroidInjector<MusicStoreFragment> {
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<MusicStoreFragment> {}
}
