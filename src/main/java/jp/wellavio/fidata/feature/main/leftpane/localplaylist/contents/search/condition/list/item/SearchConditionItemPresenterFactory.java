/*
 * Creates SearchConditionItemPresenterImpl objects from a view provider and a model provider
 * through Dagger's Factory interface.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchConditionItemPresenterFactory
implements Factory<SearchConditionItemPresenterImpl> {
    private final Provider<SearchConditionItemView> viewProvider;
    private final Provider<ConditionItemModel> modelProvider;

    public SearchConditionItemPresenterFactory(Provider<SearchConditionItemView> viewProvider, Provider<ConditionItemModel> modelProvider) {
        this.viewProvider = viewProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public SearchConditionItemPresenterImpl get() {
        // Both providers are asked again on every call, so each call builds a new presenter from
        // whatever view and model the providers return at that moment.
        return SearchConditionItemPresenterFactory.newInstance(this.viewProvider.get(), this.modelProvider.get());
    }

    public static SearchConditionItemPresenterFactory create(Provider<SearchConditionItemView> viewProvider, Provider<ConditionItemModel> modelProvider) {
        return new SearchConditionItemPresenterFactory(viewProvider, modelProvider);
    }

    /**
     * Builds a presenter directly from already-resolved objects, without going through any
     * provider.
     */
    public static SearchConditionItemPresenterImpl newInstance(SearchConditionItemView view, ConditionItemModel model) {
        return new SearchConditionItemPresenterImpl(view, model);
    }
}
