package jp.wellavio.fidata.feature.main.rightpane.playlist;

import android.app.Application;

import g.c.d_2;

import i.a.a;

import app.preferences.SettingRepository;
import app.preferences.MainSelectionStore;
import app.core.SchedulerProvider;

/**
 * Builds a new AppThemeViewModel on every get(). Of these factories, it is the only one that needs
 * the Application.
 */
public final class PlaylistApplicationFactory implements d_2<AppThemeViewModel> {
    private final a<Application> applicationProvider;
    private final a<SettingRepository> settingRepositoryProvider;
    private final a<MainSelectionStore> mainSelectionStoreProvider;
    private final a<SchedulerProvider> serviceProvider;

    public PlaylistApplicationFactory(a<Application> provider, a<SettingRepository> provider2, a<MainSelectionStore> provider3, a<SchedulerProvider> provider4) {
        this.applicationProvider = provider;
        this.settingRepositoryProvider = provider2;
        this.mainSelectionStoreProvider = provider3;
        this.serviceProvider = provider4;
    }

    public static PlaylistApplicationFactory create(a<Application> provider, a<SettingRepository> provider2, a<MainSelectionStore> provider3, a<SchedulerProvider> provider4) {
        return new PlaylistApplicationFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public AppThemeViewModel get() {
        // Resolution order is application, settings repository, main selection store, then
        // scheduler.
        return newInstance(this.applicationProvider.get(), this.settingRepositoryProvider.get(), this.mainSelectionStoreProvider.get(), this.serviceProvider.get());
    }

    /**
     * The third parameter is typed MainSelectionStore even though it is named mainViewModel; it is
     * matched by type and position.
     */
    public static AppThemeViewModel newInstance(Application application, SettingRepository appSettingsStoreService, MainSelectionStore mainViewModel, SchedulerProvider appSchedulers) {
        return new AppThemeViewModel(application, appSettingsStoreService, mainViewModel, appSchedulers);
    }
}
