/*
 * Dagger Android subcomponent that injects a ServerSelectFragment using the ServerSelectProviders
 * module; its nested Builder is the factory that creates it.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment;

@Subcomponent(modules = ServerSelectProviders.class)
public interface ServerSelectComponent extends AndroidInjector<ServerSelectFragment> {
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<ServerSelectFragment> {}
}
