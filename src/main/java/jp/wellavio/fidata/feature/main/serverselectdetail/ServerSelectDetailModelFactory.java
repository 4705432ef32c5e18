package jp.wellavio.fidata.feature.main.serverselectdetail;

import g.c.d_2;

import i.a.a;

import app.shared.core.data.preferences.ControllerRepository;
import app.core.SchedulerProvider;

/**
 * Builds a ServerSelectDetailViewModel from a ControllerRepository and a SchedulerProvider. It
 * takes the same inputs as ServerSelectDetailDataFactory but yields a different type.
 */
public final class ServerSelectDetailModelFactory implements d_2<ServerSelectDetailViewModel> {

    private final a<ControllerRepository> dataProvider;
    private final a<SchedulerProvider> clientProvider;

    public ServerSelectDetailModelFactory(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public ServerSelectDetailViewModel get() {
        // A new view model is built on every call.
        return newInstance(dataProvider.get(), clientProvider.get());
    }

    public static ServerSelectDetailModelFactory create(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider) {
        return new ServerSelectDetailModelFactory(dataProvider, clientProvider);
    }

    public static ServerSelectDetailViewModel newInstance(ControllerRepository data, SchedulerProvider client) {
        return new ServerSelectDetailViewModel(data, client);
    }
}
