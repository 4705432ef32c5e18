/*
 * Produces a ServerSelectPresenter built from a PlayerController, a SchedulerProvider, a
 * DeviceSelectionRepository and a BrowseServerStore. The constructor stores four providers; get()
 * reads each one and newInstance calls the presenter constructor with the values in that order.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail;



import app.preferences.BrowseServerStore;
import app.preferences.PlayerController;
import app.preferences.DeviceSelectionRepository;
import app.core.SchedulerProvider;

public final class ServerSelectDetailStateFactory implements dagger.internal.Factory<ServerSelectPresenter> {

    private final javax.inject.Provider<PlayerController> dataProvider;
    private final javax.inject.Provider<SchedulerProvider> clientProvider;
    private final javax.inject.Provider<DeviceSelectionRepository> configProvider;
    /**
     * optionProvider supplies the BrowseServerStore, the one dependency of this factory that no
     * other factory in this package takes.
     */
    private final javax.inject.Provider<BrowseServerStore> optionProvider;

    public ServerSelectDetailStateFactory(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider, javax.inject.Provider<DeviceSelectionRepository> configProvider, javax.inject.Provider<BrowseServerStore> optionProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
        this.optionProvider = optionProvider;
    }

    /**
     * Every call constructs a new ServerSelectPresenter, querying the providers in the order data,
     * client, config, option to match the constructor.
     */
    @Override
    public ServerSelectPresenter get() {
        return newInstance(dataProvider.get(), clientProvider.get(), configProvider.get(), optionProvider.get());
    }

    public static ServerSelectDetailStateFactory create(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider, javax.inject.Provider<DeviceSelectionRepository> configProvider, javax.inject.Provider<BrowseServerStore> optionProvider) {
        return new ServerSelectDetailStateFactory(dataProvider, clientProvider, configProvider, optionProvider);
    }

    public static ServerSelectPresenter newInstance(PlayerController data, SchedulerProvider client, DeviceSelectionRepository config, BrowseServerStore option) {
        return new ServerSelectPresenter(data, client, config, option);
    }
}
