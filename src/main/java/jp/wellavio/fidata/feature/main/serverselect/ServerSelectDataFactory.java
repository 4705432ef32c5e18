/*
 * Stores two providers at construction and, on each get(), pulls one value from each and hands
 * them to newInstance, which calls the view model constructor.
 */
package jp.wellavio.fidata.feature.main.serverselect;



import app.preferences.PlayerController;
import app.core.SchedulerProvider;

/**
 * Builds a CurrentServerNameViewModelImpl from a PlayerController and a SchedulerProvider.
 */
public final class ServerSelectDataFactory implements dagger.internal.Factory<CurrentServerNameViewModelImpl> {

    private final javax.inject.Provider<PlayerController> dataProvider;
    private final javax.inject.Provider<SchedulerProvider> clientProvider;

    public ServerSelectDataFactory(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        this.dataProvider = dataProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Both providers are queried again on every call, the PlayerController before the
     * SchedulerProvider. The factory caches nothing, so each call returns a new view model.
     */
    @Override
    public CurrentServerNameViewModelImpl get() {
        return newInstance(dataProvider.get(), clientProvider.get());
    }

    public static ServerSelectDataFactory create(javax.inject.Provider<PlayerController> dataProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        return new ServerSelectDataFactory(dataProvider, clientProvider);
    }

    public static CurrentServerNameViewModelImpl newInstance(PlayerController data, SchedulerProvider client) {
        return new CurrentServerNameViewModelImpl(data, client);
    }
}
