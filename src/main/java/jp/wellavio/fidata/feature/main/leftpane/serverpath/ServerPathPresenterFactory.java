package jp.wellavio.fidata.feature.main.leftpane.serverpath;

import g.c.d_2;

import i.a.a;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

/**
 * Builds a ServerPathPresenterImpl from a view, a ServerPathViewModel and a PlaylistThemeSource.
 * The fields pathProvider and navigatorProvider hold the last two.
 */
public final class ServerPathPresenterFactory
implements d_2<ServerPathPresenterImpl> {
    private final a<ServerPathView> viewProvider;
    private final a<ServerPathViewModel> pathProvider;
    private final a<PlaylistThemeSource> navigatorProvider;

    public ServerPathPresenterFactory(a<ServerPathView> viewProvider, a<ServerPathViewModel> pathProvider, a<PlaylistThemeSource> navigatorProvider) {
        this.viewProvider = viewProvider;
        this.pathProvider = pathProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public ServerPathPresenterImpl get() {
        // All three providers are queried on each call, and a new presenter is built every time.
        return ServerPathPresenterFactory.newInstance(this.viewProvider.get(), this.pathProvider.get(), this.navigatorProvider.get());
    }

    public static ServerPathPresenterFactory create(a<ServerPathView> viewProvider, a<ServerPathViewModel> pathProvider, a<PlaylistThemeSource> navigatorProvider) {
        return new ServerPathPresenterFactory(viewProvider, pathProvider, navigatorProvider);
    }

    public static ServerPathPresenterImpl newInstance(ServerPathView view, ServerPathViewModel path, PlaylistThemeSource navigator) {
        return new ServerPathPresenterImpl(view, path, navigator);
    }
}
