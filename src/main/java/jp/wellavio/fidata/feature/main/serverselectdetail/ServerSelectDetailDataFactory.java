package jp.wellavio.fidata.feature.main.serverselectdetail;

import g.c.d_2;

import i.a.a;

import app.shared.core.data.preferences.ControllerRepository;
import app.core.SchedulerProvider;

/**
 * Builds a ServerListViewModel from a ControllerRepository and a SchedulerProvider.
 */
public final class ServerSelectDetailDataFactory implements d_2<ServerListViewModel> {

    private final a<ControllerRepository> dataProvider;
    private final a<SchedulerProvider> clientProvider;

    public ServerSelectDetailDataFactory(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public ServerListViewModel get() {
        // Reads both fields on every call and builds a new ServerListViewModel each time. Nothing
        // is cached.
        return newInstance(dataProvider.get(), clientProvider.get());
    }

    public static ServerSelectDetailDataFactory create(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider) {
        return new ServerSelectDetailDataFactory(dataProvider, clientProvider);
    }

    public static ServerListViewModel newInstance(ControllerRepository data, SchedulerProvider client) {
        return new ServerListViewModel(data, client);
    }
}
