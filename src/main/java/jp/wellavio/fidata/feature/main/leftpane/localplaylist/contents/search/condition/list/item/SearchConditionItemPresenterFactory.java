package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item;

import g.c.d_2;

import i.a.a;

/**
 * Builds a SearchConditionItemPresenterImpl from the view provider and model provider held since
 * construction.
 */
public final class SearchConditionItemPresenterFactory
implements d_2<SearchConditionItemPresenterImpl> {
    private final a<SearchConditionItemView> viewProvider;
    private final a<ConditionItemModel> modelProvider;

    public SearchConditionItemPresenterFactory(a<SearchConditionItemView> viewProvider, a<ConditionItemModel> modelProvider) {
        this.viewProvider = viewProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public SearchConditionItemPresenterImpl get() {
        // Both providers are queried on every call, and newInstance always constructs a fresh
        // presenter, so nothing is cached here.
        return SearchConditionItemPresenterFactory.newInstance(this.viewProvider.get(), this.modelProvider.get());
    }

    public static SearchConditionItemPresenterFactory create(a<SearchConditionItemView> viewProvider, a<ConditionItemModel> modelProvider) {
        return new SearchConditionItemPresenterFactory(viewProvider, modelProvider);
    }

    public static SearchConditionItemPresenterImpl newInstance(SearchConditionItemView view, ConditionItemModel model) {
        return new SearchConditionItemPresenterImpl(view, model);
    }
}
