/*
 * Builds ServerSelectDetailPresenterImpl from five collaborators: the detail view, a
 * ServerListContract, ServerListActions, ServerSelectActions and a ServerSelectDetailContract. The
 * constructor keeps five providers, get() resolves them all, and newInstance passes the values by
 * position to the presenter constructor.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail;



public final class ServerSelectDetailPresenterFactory implements dagger.internal.Factory<ServerSelectDetailPresenterImpl> {

    private final javax.inject.Provider<ServerSelectDetailView> viewProvider;
    /**
     * The field names do not describe the types: interactorProvider supplies the
     * ServerListContract, routerProvider the ServerListActions, stateProvider the
     * ServerSelectActions and dataProvider the ServerSelectDetailContract.
     */
    private final javax.inject.Provider<ServerListContract> interactorProvider;
    private final javax.inject.Provider<ServerListActions> routerProvider;
    private final javax.inject.Provider<ServerSelectActions> stateProvider;
    private final javax.inject.Provider<ServerSelectDetailContract> dataProvider;

    public ServerSelectDetailPresenterFactory(javax.inject.Provider<ServerSelectDetailView> viewProvider, javax.inject.Provider<ServerListContract> interactorProvider, javax.inject.Provider<ServerListActions> routerProvider, javax.inject.Provider<ServerSelectActions> stateProvider, javax.inject.Provider<ServerSelectDetailContract> dataProvider) {
        this.viewProvider = viewProvider;
        this.interactorProvider = interactorProvider;
        this.routerProvider = routerProvider;
        this.stateProvider = stateProvider;
        this.dataProvider = dataProvider;
    }

    /**
     * Resolves the providers in constructor order and builds a new presenter each time.
     */
    @Override
    public ServerSelectDetailPresenterImpl get() {
        return newInstance(viewProvider.get(), interactorProvider.get(), routerProvider.get(), stateProvider.get(), dataProvider.get());
    }

    public static ServerSelectDetailPresenterFactory create(javax.inject.Provider<ServerSelectDetailView> viewProvider, javax.inject.Provider<ServerListContract> interactorProvider, javax.inject.Provider<ServerListActions> routerProvider, javax.inject.Provider<ServerSelectActions> stateProvider, javax.inject.Provider<ServerSelectDetailContract> dataProvider) {
        return new ServerSelectDetailPresenterFactory(viewProvider, interactorProvider, routerProvider, stateProvider, dataProvider);
    }

    /**
     * All five parameter types differ, so a call with the arguments in the wrong order fails to
     * compile.
     */
    public static ServerSelectDetailPresenterImpl newInstance(ServerSelectDetailView view, ServerListContract interactor, ServerListActions router, ServerSelectActions state, ServerSelectDetailContract data) {
        return new ServerSelectDetailPresenterImpl(view, interactor, router, state, data);
    }
}
