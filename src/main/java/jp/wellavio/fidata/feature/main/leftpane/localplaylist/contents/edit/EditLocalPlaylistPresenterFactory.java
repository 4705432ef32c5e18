package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit;

import g.c.d_2;

import i.a.a;

import jp.wellavio.fidata.feature.main.MainScreenContract;

/**
 * Builds a new presenter on every get() and keeps no instance, so a caller that needs one shared
 * presenter must hold on to it.
 */
public final class EditLocalPlaylistPresenterFactory implements d_2<EditLocalPlaylistPresenterImpl> {
    private final a<EditLocalPlaylistView> listProvider;

    private final a<EditLocalPlaylistViewModel> viewProvider;

    private final a<MainScreenContract> navigatorProvider;

    public EditLocalPlaylistPresenterFactory(a<EditLocalPlaylistView> listProvider, a<EditLocalPlaylistViewModel> viewProvider, a<MainScreenContract> navigatorProvider) {
        this.listProvider = listProvider;
        this.viewProvider = viewProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public EditLocalPlaylistPresenterImpl get() {
        // Each field is asked once per call, left to right, in the presenter constructor's order.
        // If one throws, no presenter is built.
        return newPresenter(listProvider.get(), viewProvider.get(), navigatorProvider.get());
    }

    public static EditLocalPlaylistPresenterFactory create(
            a<EditLocalPlaylistView> listProvider, a<EditLocalPlaylistViewModel> viewProvider, a<MainScreenContract> navigatorProvider) {
        return new EditLocalPlaylistPresenterFactory(listProvider, viewProvider, navigatorProvider);
    }

    public static EditLocalPlaylistPresenterImpl newPresenter(
            EditLocalPlaylistView list, EditLocalPlaylistViewModel viewModel, MainScreenContract navigator) {
        return new EditLocalPlaylistPresenterImpl(list, viewModel, navigator);
    }
}
