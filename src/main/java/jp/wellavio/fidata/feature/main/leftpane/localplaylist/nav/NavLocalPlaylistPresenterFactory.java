/*
 * Creates NavLocalPlaylistPresenterImpl objects from a view, a MainScreenContract, a
 * LocalPlaylistsViewModel and a list of FindPlaylistItem entries. The first three are resolved
 * from their providers whenever a presenter is built. The item list travels on as the Provider
 * itself, so the presenter decides when to resolve it and how often.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.List;

import jp.wellavio.fidata.feature.main.MainScreenContract;

public final class NavLocalPlaylistPresenterFactory
implements Factory<NavLocalPlaylistPresenterImpl> {
    private final Provider<NavLocalPlaylistView> view;
    private final Provider<MainScreenContract> mainScreenContract;
    private final Provider<LocalPlaylistsViewModel> viewModel;
    /**
     * Stored unresolved and passed through unchanged to every presenter this factory builds.
     */
    private final Provider<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems;

    public NavLocalPlaylistPresenterFactory(Provider<NavLocalPlaylistView> view, Provider<MainScreenContract> mainScreenContract, Provider<LocalPlaylistsViewModel> viewModel, Provider<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems) {
        this.view = view;
        this.mainScreenContract = mainScreenContract;
        this.viewModel = viewModel;
        this.fixedFindPlaylistItems = fixedFindPlaylistItems;
    }

    // The item list is handed on as a provider, not resolved here.
    @Override
    public NavLocalPlaylistPresenterImpl get() {
        // Because only the Provider is handed over, any failure in building the list appears when
        // the presenter first calls get(), not at this point.
        return NavLocalPlaylistPresenterFactory.newInstance(this.view.get(), this.mainScreenContract.get(), this.viewModel.get(), this.fixedFindPlaylistItems);
    }

    public static NavLocalPlaylistPresenterFactory create(Provider<NavLocalPlaylistView> view, Provider<MainScreenContract> mainScreenContract, Provider<LocalPlaylistsViewModel> viewModel, Provider<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems) {
        return new NavLocalPlaylistPresenterFactory(view, mainScreenContract, viewModel, fixedFindPlaylistItems);
    }

    /**
     * Unlike the other newInstance methods, this one takes the list as a Provider rather than as a
     * resolved value, matching the NavLocalPlaylistPresenterImpl constructor.
     */
    public static NavLocalPlaylistPresenterImpl newInstance(NavLocalPlaylistView view, MainScreenContract mainScreenContract, LocalPlaylistsViewModel viewModel, Provider<List<NavLocalPlaylistView.FindPlaylistItem>> fixedFindPlaylistItems) {
        return new NavLocalPlaylistPresenterImpl(view, mainScreenContract, viewModel, fixedFindPlaylistItems);
    }
}
