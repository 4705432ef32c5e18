/*
 * Declares the Dagger Android subcomponent that injects SearchConditionItemFragment. It takes
 * bindings from ConditionBinders and from the ConditionItem module of SmartPlaylistScreensModule.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

/** SearchConditionItemFragment を DI する。 */
@dagger.Subcomponent(modules = {ConditionBinders.class, app.di.SmartPlaylistScreensModule.ConditionItem.class})
public interface SearchConditionItemInjector extends dagger.android.AndroidInjector<SearchConditionItemFragment> {

    // Takes a fragment instance and returns the injector for it.
    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<SearchConditionItemFragment> {
    }
}
