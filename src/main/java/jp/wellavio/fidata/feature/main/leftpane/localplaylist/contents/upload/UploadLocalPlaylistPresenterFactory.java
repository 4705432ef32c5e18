/*
 * Creates UploadLocalPlaylistPresenterImpl objects by pairing an UploadLocalPlaylistView with an
 * UploadLocalPlaylistViewModel, both drawn from providers.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadLocalPlaylistPresenterFactory
implements Factory<UploadLocalPlaylistPresenterImpl> {
    private final Provider<UploadLocalPlaylistView> sessionProvider;
    private final Provider<UploadLocalPlaylistViewModel> repositoryProvider;

    public UploadLocalPlaylistPresenterFactory(Provider<UploadLocalPlaylistView> sessionProvider, Provider<UploadLocalPlaylistViewModel> repositoryProvider) {
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public UploadLocalPlaylistPresenterImpl get() {
        // Both providers are resolved on every call, so each presenter receives the view and view
        // model current at that moment.
        return UploadLocalPlaylistPresenterFactory.newInstance(this.sessionProvider.get(), this.repositoryProvider.get());
    }

    public static UploadLocalPlaylistPresenterFactory create(Provider<UploadLocalPlaylistView> sessionProvider, Provider<UploadLocalPlaylistViewModel> repositoryProvider) {
        return new UploadLocalPlaylistPresenterFactory(sessionProvider, repositoryProvider);
    }

    /**
     * Builds a presenter from objects that have already been resolved.
     */
    public static UploadLocalPlaylistPresenterImpl newInstance(UploadLocalPlaylistView view, UploadLocalPlaylistViewModel viewModel) {
        return new UploadLocalPlaylistPresenterImpl(view, viewModel);
    }
}
