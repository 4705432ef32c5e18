/*
 * Creates ServerPathPresenterImpl objects from a ServerPathView, a ServerPathViewModel and a
 * PlaylistThemeSource, each held as a javax Provider and resolved when get() runs.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

public final class ServerPathPresenterFactory
implements Factory<ServerPathPresenterImpl> {
    private final Provider<ServerPathView> viewProvider;
    private final Provider<ServerPathViewModel> pathProvider;
    private final Provider<PlaylistThemeSource> navigatorProvider;

    public ServerPathPresenterFactory(Provider<ServerPathView> viewProvider, Provider<ServerPathViewModel> pathProvider, Provider<PlaylistThemeSource> navigatorProvider) {
        this.viewProvider = viewProvider;
        this.pathProvider = pathProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public ServerPathPresenterImpl get() {
        // Every call resolves all three providers and returns a new presenter, so two calls yield
        // two presenters.
        return ServerPathPresenterFactory.newInstance(this.viewProvider.get(), this.pathProvider.get(), this.navigatorProvider.get());
    }

    public static ServerPathPresenterFactory create(Provider<ServerPathView> viewProvider, Provider<ServerPathViewModel> pathProvider, Provider<PlaylistThemeSource> navigatorProvider) {
        return new ServerPathPresenterFactory(viewProvider, pathProvider, navigatorProvider);
    }

    /**
     * Builds a presenter from already-resolved objects, passed in the same order the constructor
     * takes them.
     */
    public static ServerPathPresenterImpl newInstance(ServerPathView view, ServerPathViewModel path, PlaylistThemeSource navigator) {
        return new ServerPathPresenterImpl(view, path, navigator);
    }
}
