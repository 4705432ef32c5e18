/*
 * Dagger subcomponent that injects a PlayerFragment using bindings from PlayerFragmentViewModels,
 * created through the nested Builder's create(fragment).
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.player.PlayerFragment;

@Subcomponent(modules = PlayerFragmentViewModels.class)
public interface PlayerMembersInjector extends AndroidInjector<PlayerFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<PlayerFragment> {}
}
