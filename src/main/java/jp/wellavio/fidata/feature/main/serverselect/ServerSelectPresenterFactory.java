/*
 * Builds ServerSelectPresenterImpl from a ServerSelectView, a CurrentServerNameViewModel and an
 * AppThemeViewModel. The constructor stores the three providers, get() resolves all of them, and
 * newInstance passes the values to the presenter constructor in that order.
 */
package jp.wellavio.fidata.feature.main.serverselect;



public final class ServerSelectPresenterFactory implements dagger.internal.Factory<ServerSelectPresenterImpl> {

    private final javax.inject.Provider<ServerSelectView> viewProvider;
    /**
     * Despite its name, interactorProvider supplies the CurrentServerNameViewModel, and
     * routerProvider on the next line supplies the AppThemeViewModel.
     */
    private final javax.inject.Provider<CurrentServerNameViewModel> interactorProvider;
    private final javax.inject.Provider<AppThemeViewModel> routerProvider;

    public ServerSelectPresenterFactory(javax.inject.Provider<ServerSelectView> viewProvider, javax.inject.Provider<CurrentServerNameViewModel> interactorProvider, javax.inject.Provider<AppThemeViewModel> routerProvider) {
        this.viewProvider = viewProvider;
        this.interactorProvider = interactorProvider;
        this.routerProvider = routerProvider;
    }

    /**
     * Each call yields a new presenter, reading the view, then the CurrentServerNameViewModel,
     * then the AppThemeViewModel.
     */
    @Override
    public ServerSelectPresenterImpl get() {
        return newInstance(viewProvider.get(), interactorProvider.get(), routerProvider.get());
    }

    public static ServerSelectPresenterFactory create(javax.inject.Provider<ServerSelectView> viewProvider, javax.inject.Provider<CurrentServerNameViewModel> interactorProvider,
                                                      javax.inject.Provider<AppThemeViewModel> routerProvider) {
        return new ServerSelectPresenterFactory(viewProvider, interactorProvider, routerProvider);
    }

    public static ServerSelectPresenterImpl newInstance(ServerSelectView view, CurrentServerNameViewModel interactor, AppThemeViewModel router) {
        return new ServerSelectPresenterImpl(view, interactor, router);
    }
}
