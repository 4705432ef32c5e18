package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload;

import g.c.d_2;

import i.a.a;

/**
 * Builds an UploadLocalPlaylistPresenterImpl. The fields named sessionProvider and
 * repositoryProvider hold the view provider and the view-model provider.
 */
public final class UploadLocalPlaylistPresenterFactory
implements d_2<UploadLocalPlaylistPresenterImpl> {
    private final a<UploadLocalPlaylistView> sessionProvider;
    private final a<UploadLocalPlaylistViewModel> repositoryProvider;

    public UploadLocalPlaylistPresenterFactory(a<UploadLocalPlaylistView> sessionProvider, a<UploadLocalPlaylistViewModel> repositoryProvider) {
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public UploadLocalPlaylistPresenterImpl get() {
        // Each call queries both providers and constructs a new presenter. The view comes first
        // and the view model second, matching the constructor.
        return UploadLocalPlaylistPresenterFactory.newInstance(this.sessionProvider.get(), this.repositoryProvider.get());
    }

    public static UploadLocalPlaylistPresenterFactory create(a<UploadLocalPlaylistView> sessionProvider, a<UploadLocalPlaylistViewModel> repositoryProvider) {
        return new UploadLocalPlaylistPresenterFactory(sessionProvider, repositoryProvider);
    }

    public static UploadLocalPlaylistPresenterImpl newInstance(UploadLocalPlaylistView view, UploadLocalPlaylistViewModel viewModel) {
        return new UploadLocalPlaylistPresenterImpl(view, viewModel);
    }
}
