/*
 * Dagger subcomponent that injects a PlaylistFragment with bindings from PlaylistFragmentBinder;
 * its Builder's inherited create(fragment) binds that fragment instance into the graph.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;

@Subcomponent(modules = PlaylistFragmentBinder.class)
public interface PlaylistMembersInjector extends AndroidInjector<PlaylistFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<PlaylistFragment> {}
}
