package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

/** SearchConditionItemFragment を DI する。 */
public interface SearchConditionItemInjector extends g.b.b<SearchConditionItemFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends g.b.b.a<SearchConditionItemFragment> {
    }
}
