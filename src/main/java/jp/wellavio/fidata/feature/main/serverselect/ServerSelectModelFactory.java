/*
 * Yields an AppThemeViewModelImpl built from a SettingRepository, a MainSelectionStore and a
 * SchedulerProvider. The constructor only keeps the three providers; get() reads each one and
 * passes the values to newInstance, which calls the view model constructor in the same order.
 */
package jp.wellavio.fidata.feature.main.serverselect;



import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;
import app.core.SchedulerProvider;

public final class ServerSelectModelFactory implements dagger.internal.Factory<AppThemeViewModelImpl> {

    /**
     * The field names do not match the types: contextProvider supplies the SettingRepository and
     * stateProvider the MainSelectionStore.
     */
    private final javax.inject.Provider<SettingRepository> contextProvider;
    private final javax.inject.Provider<MainSelectionStore> stateProvider;
    private final javax.inject.Provider<SchedulerProvider> clientProvider;

    public ServerSelectModelFactory(javax.inject.Provider<SettingRepository> contextProvider, javax.inject.Provider<MainSelectionStore> stateProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        this.contextProvider = contextProvider;
        this.stateProvider = stateProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Nothing is cached: each call builds a fresh view model, and the providers are read in
     * argument order.
     */
    @Override
    public AppThemeViewModelImpl get() {
        return newInstance(contextProvider.get(), stateProvider.get(), clientProvider.get());
    }

    public static ServerSelectModelFactory create(javax.inject.Provider<SettingRepository> contextProvider, javax.inject.Provider<MainSelectionStore> stateProvider, javax.inject.Provider<SchedulerProvider> clientProvider) {
        return new ServerSelectModelFactory(contextProvider, stateProvider, clientProvider);
    }

    public static AppThemeViewModelImpl newInstance(SettingRepository context, MainSelectionStore state, SchedulerProvider client) {
        return new AppThemeViewModelImpl(context, state, client);
    }
}
