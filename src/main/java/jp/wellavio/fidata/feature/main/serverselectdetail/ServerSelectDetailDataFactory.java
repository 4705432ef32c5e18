/*
 * Keeps the two providers as given; get() reads both and newInstance calls the constructor, so
 * every get() returns a new view model.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

/**
 * Builds a ServerListViewModel from a PlayerController and a SchedulerProvider.
 */
public final class ServerSelectDetailDataFactory implements dagger.internal.Factory<ServerListViewModel> {

    private final javax.inject.Provider<PlayerController> dataProvider;
    private final javax.inject.Provider<SchedulerProvider> clientProvider;

    public ServerSelectDetailDataFactory(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * The PlayerController is resolved before the SchedulerProvider, matching the constructor's
     * parameter order.
     */
    @Override
    public ServerListViewModel get() {
        return newInstance(dataProvider.get(), clientProvider.get());
    }

    public static ServerSelectDetailDataFactory create(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        return new ServerSelectDetailDataFactory(dataProvider, clientProvider);
    }

    /**
     * Callers that already hold both values can build the view model here directly, without any
     * providers.
     */
    public static ServerListViewModel newInstance(PlayerController data, SchedulerProvider client) {
        return new ServerListViewModel(data, client);
    }
}
