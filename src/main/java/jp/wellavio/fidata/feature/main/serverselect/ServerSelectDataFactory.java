package jp.wellavio.fidata.feature.main.serverselect;

import g.c.d_2;

import i.a.a;

import app.shared.core.data.preferences.ControllerRepository;
import app.core.SchedulerProvider;

/**
 * Builds a CurrentServerNameViewModelImpl from a ControllerRepository and a SchedulerProvider.
 */
public final class ServerSelectDataFactory implements d_2<CurrentServerNameViewModelImpl> {

    private final a<ControllerRepository> dataProvider;
    private final a<SchedulerProvider> clientProvider;

    public ServerSelectDataFactory(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public CurrentServerNameViewModelImpl get() {
        return newInstance(dataProvider.get(), clientProvider.get());
    }

    public static ServerSelectDataFactory create(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider) {
        return new ServerSelectDataFactory(dataProvider, clientProvider);
    }

    /**
     * Argument order must match the CurrentServerNameViewModelImpl constructor. get() builds
     * through here, so a constructor change touches this line and the fields.
     */
    public static CurrentServerNameViewModelImpl newInstance(ControllerRepository data, SchedulerProvider client) {
        return new CurrentServerNameViewModelImpl(data, client);
    }
}
