package jp.wellavio.fidata.feature.main.serverselectdetail;

import g.c.d_2;

import i.a.a;

import app.cache.provider.FidataDeviceApi;
import app.shared.core.data.preferences.ControllerRepository;
import app.preferences.DeviceSelectionRepository;
import app.preferences.DimmerSettingsStore;
import app.core.SchedulerProvider;

/**
 * Builds a ServerSelectDetailViewModel2 from a scheduler, two repositories, a DimmerSettingsStore
 * and a FidataDeviceApi.
 */
public final class ServerSelectDetailContextFactory implements d_2<ServerSelectDetailViewModel2> {

    private final a<SchedulerProvider> clientProvider;
    private final a<ControllerRepository> dataProvider;
    private final a<DeviceSelectionRepository> configProvider;
    private final a<DimmerSettingsStore> stateProvider;
    private final a<FidataDeviceApi> optionProvider;

    /**
     * Unlike the sibling factories, the SchedulerProvider comes first here. The fields, create,
     * get() and newInstance all follow that order, matching the ServerSelectDetailViewModel2
     * constructor.
     */
    public ServerSelectDetailContextFactory(a<SchedulerProvider> clientProvider, a<ControllerRepository> dataProvider, a<DeviceSelectionRepository> configProvider, a<DimmerSettingsStore> stateProvider, a<FidataDeviceApi> optionProvider) {
        this.clientProvider = clientProvider;
        this.dataProvider = dataProvider;
        this.configProvider = configProvider;
        this.stateProvider = stateProvider;
        this.optionProvider = optionProvider;
    }

    @Override
    public ServerSelectDetailViewModel2 get() {
        // Each get() call builds a new view model.
        return newInstance(clientProvider.get(), dataProvider.get(), configProvider.get(), stateProvider.get(), optionProvider.get());
    }

    public static ServerSelectDetailContextFactory create(a<SchedulerProvider> clientProvider, a<ControllerRepository> dataProvider, a<DeviceSelectionRepository> configProvider, a<DimmerSettingsStore> stateProvider, a<FidataDeviceApi> optionProvider) {
        return new ServerSelectDetailContextFactory(clientProvider, dataProvider, configProvider, stateProvider, optionProvider);
    }

    public static ServerSelectDetailViewModel2 newInstance(SchedulerProvider client, ControllerRepository data, DeviceSelectionRepository config, DimmerSettingsStore state, FidataDeviceApi option) {
        return new ServerSelectDetailViewModel2(client, data, config, state, option);
    }
}
