package jp.wellavio.fidata.feature.main.serverselectdetail;

import g.c.d_2;

import i.a.a;

import app.preferences.BrowseServerStore;
import app.shared.core.data.preferences.ControllerRepository;
import app.preferences.DeviceSelectionRepository;
import app.core.SchedulerProvider;

/**
 * ServerSelectPresenter here is this package's class, not the one in serverselect. Neither file
 * imports it, so each name resolves within its own package.
 */
public final class ServerSelectDetailStateFactory implements d_2<ServerSelectPresenter> {

    private final a<ControllerRepository> dataProvider;
    private final a<SchedulerProvider> clientProvider;
    private final a<DeviceSelectionRepository> configProvider;
    private final a<BrowseServerStore> optionProvider;

    public ServerSelectDetailStateFactory(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider, a<DeviceSelectionRepository> configProvider, a<BrowseServerStore> optionProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
        this.optionProvider = optionProvider;
    }

    @Override
    public ServerSelectPresenter get() {
        return newInstance(dataProvider.get(), clientProvider.get(), configProvider.get(), optionProvider.get());
    }

    public static ServerSelectDetailStateFactory create(a<ControllerRepository> dataProvider, a<SchedulerProvider> clientProvider, a<DeviceSelectionRepository> configProvider, a<BrowseServerStore> optionProvider) {
        return new ServerSelectDetailStateFactory(dataProvider, clientProvider, configProvider, optionProvider);
    }

    /**
     * The constructor takes the repository, scheduler, device selection and browse store in this
     * order. Keep create, get() and the fields in step with it.
     */
    public static ServerSelectPresenter newInstance(ControllerRepository data, SchedulerProvider client, DeviceSelectionRepository config, BrowseServerStore option) {
        return new ServerSelectPresenter(data, client, config, option);
    }
}
