package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav;

import g.c.d_2;

import i.a.a;

import java.util.List;

import jp.wellavio.fidata.feature.main.MainScreenContract;

/**
 * Builds a NavLocalPlaylistPresenterImpl from three resolved dependencies plus the provider of
 * fixed find-playlist items.
 */
public final class NavLocalPlaylistPresenterFactory
implements d_2<NavLocalPlaylistPresenterImpl> {
    private final a<NavLocalPlaylistView> view;
    private final a<MainScreenContract> mainScreenContract;
    private final a<LocalPlaylistsViewModel> viewModel;
    /**
     * Unlike the other three, this provider is never called here. Only view, mainScreenContract
     * and viewModel are resolved on each get().
     */
    private final a<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems;

    public NavLocalPlaylistPresenterFactory(a<NavLocalPlaylistView> view, a<MainScreenContract> mainScreenContract, a<LocalPlaylistsViewModel> viewModel, a<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems) {
        this.view = view;
        this.mainScreenContract = mainScreenContract;
        this.viewModel = viewModel;
        this.fixedFindPlaylistItems = fixedFindPlaylistItems;
    }

    // The item list is handed on as a provider, not resolved here.
    @Override
    public NavLocalPlaylistPresenterImpl get() {
        return NavLocalPlaylistPresenterFactory.newInstance(this.view.get(), this.mainScreenContract.get(), this.viewModel.get(), this.fixedFindPlaylistItems);
    }

    public static NavLocalPlaylistPresenterFactory create(a<NavLocalPlaylistView> view, a<MainScreenContract> mainScreenContract, a<LocalPlaylistsViewModel> viewModel, a<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems) {
        return new NavLocalPlaylistPresenterFactory(view, mainScreenContract, viewModel, fixedFindPlaylistItems);
    }

    /**
     * This takes the item provider rather than a list, so building a presenter never fetches the
     * items.
     */
    public static NavLocalPlaylistPresenterImpl newInstance(NavLocalPlaylistView view, MainScreenContract mainScreenContract, LocalPlaylistsViewModel viewModel, a<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems) {
        return new NavLocalPlaylistPresenterImpl(view, mainScreenContract, viewModel, fixedFindPlaylistItems);
    }
}
