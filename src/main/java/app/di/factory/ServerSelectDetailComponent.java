/*
 * Dagger Android subcomponent that injects a ServerSelectDetailFragment with bindings from
 * ServerSelectDetailFactories; the nested Builder creates one for a given fragment.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

@Subcomponent(modules = ServerSelectDetailFactories.class)
public interface ServerSelectDetailComponent
    extends AndroidInjector<ServerSelectDetailFragment> {
  @Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<ServerSelectDetailFragment> {}
}
