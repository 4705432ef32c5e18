/*
 * Static setters that write dependencies into a SearchConditionItemFragment from outside it. Each
 * method assigns one argument directly to one field of the given instance, so those fields must be
 * visible to this package. A field stays unset until its setter has been called.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView;

public final class SearchConditionItemMembersInjector {
    public static void injectRouter(SearchConditionItemFragment instance, LocalPlaylistAnimation router) {
        instance.animation = router;
    }

    public static void injectPresenterProvider(SearchConditionItemFragment instance, Lazy<SearchConditionItemPresenter> presenterProvider) {
        instance.lazyPresenter = presenterProvider;
    }

    /**
     * The parameter is the SearchConditionListView from the dialogs package, a separate type from
     * the imported list-package SearchConditionListView that injectListener uses.
     */
    public static void injectDataSource(SearchConditionItemFragment instance, jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionListView dataSource) {
        instance.parentView = dataSource;
    }

    public static void injectListener(SearchConditionItemFragment instance, SearchConditionListView.ConditionListener listener) {
        instance.searchConditionObserver = listener;
    }
}
