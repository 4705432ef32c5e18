/*
 * Sets up member injection for a RightPaneFragment and, through the Children module, registers
 * injector factories for ButtonControlFragment and PlaylistFragment in a class-keyed map. Since
 * those factories belong to child subcomponents of this one, the child fragments' injectors can
 * see this subcomponent's bindings.
 */
package app.di.factory;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpanelayout.RightPaneFragment;

/**
 * Typed on the right pane's RightPaneFragment, which injects its two child fragments.
 */
@Subcomponent(modules = RightPaneSubcomponent.Children.class)
public abstract interface RightPaneSubcomponent
  extends AndroidInjector<RightPaneFragment>
{
  @Subcomponent.Factory
  public static abstract interface RightPaneBuilder
    extends AndroidInjector.Factory<RightPaneFragment>
  {}

  /** The child fragments' injectors: the button bar and the playlist. */
  @Module(subcomponents = {ButtonControlMembersInjector.class, PlaylistMembersInjector.class})
  abstract class Children {
    // @IntoMap with @ClassKey files this factory under ButtonControlFragment.class, the key looked
    // up when that fragment is injected; a second binding under the same key would be a
    // duplicate-key error.
    @Binds
    @IntoMap
    @ClassKey(ButtonControlFragment.class)
    abstract AndroidInjector.Factory<?> bindButtonControlInjector(ButtonControlMembersInjector.Builder factory);

    // Registered under PlaylistFragment.class in the same map, so the two child fragments each
    // resolve to their own injector factory.
    @Binds
    @IntoMap
    @ClassKey(PlaylistFragment.class)
    abstract AndroidInjector.Factory<?> bindPlaylistInjector(PlaylistMembersInjector.Builder factory);
  }
}
