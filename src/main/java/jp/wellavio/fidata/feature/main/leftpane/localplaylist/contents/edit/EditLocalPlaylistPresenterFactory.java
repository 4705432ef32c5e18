/*
 * Supplies EditLocalPlaylistPresenterImpl objects by pulling a view, a view model and a
 * MainScreenContract from stored Providers each time get() runs. create wraps the providers, and
 * newPresenter holds the constructor call, so the argument order of view, view model and navigator
 * is fixed in one spot. No instance is cached here, so repeated get() calls produce separate
 * presenters.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.MainScreenContract;

public final class EditLocalPlaylistPresenterFactory implements Factory<EditLocalPlaylistPresenterImpl> {
    private final Provider<EditLocalPlaylistView> listProvider;

    private final Provider<EditLocalPlaylistViewModel> viewProvider;

    private final Provider<MainScreenContract> navigatorProvider;

    public EditLocalPlaylistPresenterFactory(Provider<EditLocalPlaylistView> listProvider, Provider<EditLocalPlaylistViewModel> viewProvider, Provider<MainScreenContract> navigatorProvider) {
        this.listProvider = listProvider;
        this.viewProvider = viewProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public EditLocalPlaylistPresenterImpl get() {
        return newPresenter(listProvider.get(), viewProvider.get(), navigatorProvider.get());
    }

    public static EditLocalPlaylistPresenterFactory create(
            Provider<EditLocalPlaylistView> listProvider, Provider<EditLocalPlaylistViewModel> viewProvider, Provider<MainScreenContract> navigatorProvider) {
        return new EditLocalPlaylistPresenterFactory(listProvider, viewProvider, navigatorProvider);
    }

    /**
     * Callers must pass the three objects in this order, and they reach the constructor unchanged.
     */
    public static EditLocalPlaylistPresenterImpl newPresenter(
            EditLocalPlaylistView list, EditLocalPlaylistViewModel viewModel, MainScreenContract navigator) {
        return new EditLocalPlaylistPresenterImpl(list, viewModel, navigator);
    }
}
