/*
 * Dagger subcomponent that injects a SearchConditionListFragment using bindings from both
 * SearchConditionProviders and SmartPlaylistScreensModule.ConditionList, built through the nested
 * Builder's create(fragment).
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment;

@dagger.Subcomponent(modules = {SearchConditionProviders.class, app.di.SmartPlaylistScreensModule.ConditionList.class})
public interface SearchConditionListMembersInjector extends dagger.android.AndroidInjector<SearchConditionListFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends dagger.android.AndroidInjector.Factory<SearchConditionListFragment> {}
}
