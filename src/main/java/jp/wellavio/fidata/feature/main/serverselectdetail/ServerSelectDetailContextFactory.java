/*
 * Builds ServerSelectDetailViewModel2 from five values: a SchedulerProvider, a PlayerController, a
 * DeviceSelectionRepository, a DimmerSettingsStore and a FidataDeviceApi. The constructor only
 * records the providers; get() resolves them and newInstance forwards the values to the view model
 * constructor. The scheduler comes first here, while the other two-argument factories in this
 * package take the PlayerController first.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail;



import app.cache.provider.FidataDeviceApi;
import app.preferences.PlayerController;
import app.preferences.DeviceSelectionRepository;
import app.preferences.DimmerSettingsStore;
import app.core.SchedulerProvider;

public final class ServerSelectDetailContextFactory implements dagger.internal.Factory<ServerSelectDetailViewModel2> {

    private final javax.inject.Provider<SchedulerProvider> clientProvider;
    private final javax.inject.Provider<PlayerController> dataProvider;
    private final javax.inject.Provider<DeviceSelectionRepository> configProvider;
    private final javax.inject.Provider<DimmerSettingsStore> stateProvider;
    private final javax.inject.Provider<FidataDeviceApi> optionProvider;

    public ServerSelectDetailContextFactory(javax.inject.Provider<SchedulerProvider> clientProvider, javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<DeviceSelectionRepository> configProvider, javax.inject.Provider<DimmerSettingsStore> stateProvider, javax.inject.Provider<FidataDeviceApi> optionProvider) {
        this.clientProvider = clientProvider;
        this.dataProvider = dataProvider;
        this.configProvider = configProvider;
        this.stateProvider = stateProvider;
        this.optionProvider = optionProvider;
    }

    /**
     * Providers are read in the order client, data, config, state, option, and every call builds a
     * new view model.
     */
    @Override
    public ServerSelectDetailViewModel2 get() {
        return newInstance(clientProvider.get(), dataProvider.get(), configProvider.get(), stateProvider.get(), optionProvider.get());
    }

    public static ServerSelectDetailContextFactory create(javax.inject.Provider<SchedulerProvider> clientProvider, javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<DeviceSelectionRepository> configProvider, javax.inject.Provider<DimmerSettingsStore> stateProvider, javax.inject.Provider<FidataDeviceApi> optionProvider) {
        return new ServerSelectDetailContextFactory(clientProvider, dataProvider, configProvider, stateProvider, optionProvider);
    }

    /**
     * The argument order must match the ServerSelectDetailViewModel2 constructor. All five
     * parameter types differ, so a swapped pair fails to compile instead of silently mixing
     * values.
     */
    public static ServerSelectDetailViewModel2 newInstance(SchedulerProvider client, PlayerController data, DeviceSelectionRepository config, DimmerSettingsStore state, FidataDeviceApi option) {
        return new ServerSelectDetailViewModel2(client, data, config, state, option);
    }
}
