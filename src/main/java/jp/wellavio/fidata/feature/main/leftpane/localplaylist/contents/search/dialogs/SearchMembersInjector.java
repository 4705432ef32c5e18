/*
 * Static setters store a DispatchingAndroidInjector and a SearchConditionPresenter directly in
 * SearchConditionsDialog fields.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs;

import dagger.android.DispatchingAndroidInjector;

public final class SearchMembersInjector {
    /**
     * The injector is kept in childFragmentInjector, typed over Object so it can dispatch to any
     * component type it has factories for.
     */
    public static void injectInjector(SearchConditionsDialog fragment,
            DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
        fragment.childFragmentInjector = dispatchingAndroidInjector;
    }


    public static void injectController(SearchConditionsDialog fragment, SearchConditionPresenter controller) {
        fragment.presenter = controller;
    }

}
