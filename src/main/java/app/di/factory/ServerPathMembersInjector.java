/*
 * Declares a Dagger subcomponent that injects a ServerPathFragment's members, using
 * ServerPathViewModels as its only module.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment;

@dagger.Subcomponent(modules = ServerPathViewModels.class)
public interface ServerPathMembersInjector extends dagger.android.AndroidInjector<ServerPathFragment> {
  @dagger.Subcomponent.Factory
  interface Builder extends dagger.android.AndroidInjector.Factory<ServerPathFragment> {}
}
