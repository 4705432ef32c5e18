package jp.wellavio.fidata.feature.main.serverselect;

import g.c.d_2;

import i.a.a;

import app.preferences.MainSelectionStore;
import app.shared.core.data.preferences.SettingRepository;
import app.core.SchedulerProvider;

/**
 * Builds an AppThemeViewModelImpl from a SettingRepository, a MainSelectionStore and a
 * SchedulerProvider, reading each field's get() on every call.
 */
public final class ServerSelectModelFactory implements d_2<AppThemeViewModelImpl> {

    private final a<SettingRepository> contextProvider;
    private final a<MainSelectionStore> stateProvider;
    private final a<SchedulerProvider> clientProvider;

    public ServerSelectModelFactory(a<SettingRepository> contextProvider, a<MainSelectionStore> stateProvider, a<SchedulerProvider> clientProvider) {
        this.contextProvider = contextProvider;
        this.stateProvider = stateProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public AppThemeViewModelImpl get() {
        // Java evaluates these arguments left to right, so if one get() throws, the later ones are
        // not called and nothing is built.
        return newInstance(contextProvider.get(), stateProvider.get(), clientProvider.get());
    }

    public static ServerSelectModelFactory create(a<SettingRepository> contextProvider, a<MainSelectionStore> stateProvider, a<SchedulerProvider> clientProvider) {
        return new ServerSelectModelFactory(contextProvider, stateProvider, clientProvider);
    }

    public static AppThemeViewModelImpl newInstance(SettingRepository context, MainSelectionStore state, SchedulerProvider client) {
        return new AppThemeViewModelImpl(context, state, client);
    }
}
