/*
 * Declares a Dagger subcomponent that injects a ContentsListFragment's members, using bindings
 * from LeftPaneModule.ContentsList.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment;

@dagger.Subcomponent(modules = app.di.LeftPaneModule.ContentsList.class)
public interface ContentsListMembersInjector extends dagger.android.AndroidInjector<ContentsListFragment> {
  @dagger.Subcomponent.Factory
  interface Builder extends dagger.android.AndroidInjector.Factory<ContentsListFragment> {}
}
