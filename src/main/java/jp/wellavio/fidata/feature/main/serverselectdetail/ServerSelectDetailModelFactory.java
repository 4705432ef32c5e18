/*
 * The constructor keeps the PlayerController and SchedulerProvider providers, get() resolves both
 * on every call, and newInstance forwards the values to the ServerSelectDetailViewModel
 * constructor.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

/**
 * Builds a ServerSelectDetailViewModel from a PlayerController and a SchedulerProvider. It
 * takes the same inputs as ServerSelectDetailDataFactory but yields a different type.
 */
public final class ServerSelectDetailModelFactory implements dagger.internal.Factory<ServerSelectDetailViewModel> {

    private final javax.inject.Provider<PlayerController> dataProvider;
    private final javax.inject.Provider<SchedulerProvider> clientProvider;

    public ServerSelectDetailModelFactory(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Returns a new view model per call. Whether the PlayerController inside is shared between
     * calls depends on what dataProvider returns.
     */
    @Override
    public ServerSelectDetailViewModel get() {
        return newInstance(dataProvider.get(), clientProvider.get());
    }

    public static ServerSelectDetailModelFactory create(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        return new ServerSelectDetailModelFactory(dataProvider, clientProvider);
    }

    /**
     * The parameter order, data then client, mirrors the constructor.
     */
    public static ServerSelectDetailViewModel newInstance(PlayerController data, SchedulerProvider client) {
        return new ServerSelectDetailViewModel(data, client);
    }
}
