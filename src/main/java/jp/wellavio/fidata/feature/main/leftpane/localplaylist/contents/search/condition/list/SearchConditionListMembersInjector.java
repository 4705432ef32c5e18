/*
 * Static setters assign an adapter, a lazily built presenter and a parent view directly to
 * SearchConditionListFragment fields.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionListView;

public final class SearchConditionListMembersInjector {
    public static void injectAdapter(SearchConditionListFragment fragment,
            SearchConditionAdapter adapter) {
        fragment.adapter = adapter;
    }

    public static void injectPresenter(SearchConditionListFragment fragment,
            Lazy<SearchConditionListPresenter> lazyPresenter) {
        fragment.lazyPresenter = lazyPresenter;
    }

    /**
     * The owner argument is stored in the parentView field, and its type comes from the dialogs
     * package.
     */
    public static void injectParentView(SearchConditionListFragment fragment,
            SearchConditionListView owner) {
        fragment.parentView = owner;
    }
}
