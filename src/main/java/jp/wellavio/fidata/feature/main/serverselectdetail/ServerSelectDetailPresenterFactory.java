package jp.wellavio.fidata.feature.main.serverselectdetail;

import g.c.d_2;

import i.a.a;

/**
 * Builds a ServerSelectDetailPresenterImpl from five collaborators. The view, interactor, router,
 * state and data names follow parameter position, not the types.
 */
public final class ServerSelectDetailPresenterFactory implements d_2<ServerSelectDetailPresenterImpl> {

    private final a<ServerSelectDetailView> viewProvider;
    private final a<ServerListContract> interactorProvider;
    private final a<ServerListActions> routerProvider;
    private final a<ServerSelectActions> stateProvider;
    private final a<ServerSelectDetailContract> dataProvider;

    public ServerSelectDetailPresenterFactory(a<ServerSelectDetailView> viewProvider, a<ServerListContract> interactorProvider, a<ServerListActions> routerProvider, a<ServerSelectActions> stateProvider, a<ServerSelectDetailContract> dataProvider) {
        this.viewProvider = viewProvider;
        this.interactorProvider = interactorProvider;
        this.routerProvider = routerProvider;
        this.stateProvider = stateProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public ServerSelectDetailPresenterImpl get() {
        // The provider fields are read left to right in field order. A throwing get() stops the
        // build before later fields are touched.
        return newInstance(viewProvider.get(), interactorProvider.get(), routerProvider.get(), stateProvider.get(), dataProvider.get());
    }

    public static ServerSelectDetailPresenterFactory create(a<ServerSelectDetailView> viewProvider, a<ServerListContract> interactorProvider, a<ServerListActions> routerProvider, a<ServerSelectActions> stateProvider, a<ServerSelectDetailContract> dataProvider) {
        return new ServerSelectDetailPresenterFactory(viewProvider, interactorProvider, routerProvider, stateProvider, dataProvider);
    }

    /**
     * This order must match the ServerSelectDetailPresenterImpl constructor.
     */
    public static ServerSelectDetailPresenterImpl newInstance(ServerSelectDetailView view, ServerListContract interactor, ServerListActions router, ServerSelectActions state, ServerSelectDetailContract data) {
        return new ServerSelectDetailPresenterImpl(view, interactor, router, state, data);
    }
}
