package jp.wellavio.fidata.feature.main.serverselect;

import g.c.d_2;

import i.a.a;

/**
 * Builds a ServerSelectPresenterImpl from a ServerSelectView, a CurrentServerNameViewModel and an
 * AppThemeViewModel.
 */
public final class ServerSelectPresenterFactory implements d_2<ServerSelectPresenterImpl> {

    private final a<ServerSelectView> viewProvider;
    private final a<CurrentServerNameViewModel> interactorProvider;
    private final a<AppThemeViewModel> routerProvider;

    public ServerSelectPresenterFactory(a<ServerSelectView> viewProvider, a<CurrentServerNameViewModel> interactorProvider, a<AppThemeViewModel> routerProvider) {
        this.viewProvider = viewProvider;
        this.interactorProvider = interactorProvider;
        this.routerProvider = routerProvider;
    }

    @Override
    public ServerSelectPresenterImpl get() {
        return newInstance(viewProvider.get(), interactorProvider.get(), routerProvider.get());
    }

    public static ServerSelectPresenterFactory create(a<ServerSelectView> viewProvider, a<CurrentServerNameViewModel> interactorProvider,
                                                      a<AppThemeViewModel> routerProvider) {
        return new ServerSelectPresenterFactory(viewProvider, interactorProvider, routerProvider);
    }

    /**
     * A new presenter is built on every call. Nothing here caches it, so any sharing is up to the
     * caller.
     */
    public static ServerSelectPresenterImpl newInstance(ServerSelectView view, CurrentServerNameViewModel interactor, AppThemeViewModel router) {
        return new ServerSelectPresenterImpl(view, interactor, router);
    }
}
