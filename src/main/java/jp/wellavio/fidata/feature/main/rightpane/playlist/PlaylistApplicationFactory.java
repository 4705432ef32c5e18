/*
 * Builds an AppThemeViewModel from the Android Application, a SettingRepository, a
 * MainSelectionStore and a SchedulerProvider. get() resolves each of the four providers in that
 * order, and newInstance hands them to the view model constructor, so each get() creates a new
 * view model.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist;

import android.app.Application;



import app.preferences.SettingRepository;
import app.preferences.MainSelectionStore;
import app.core.SchedulerProvider;

public final class PlaylistApplicationFactory implements dagger.internal.Factory<AppThemeViewModel> {
    private final javax.inject.Provider<Application> applicationProvider;
    private final javax.inject.Provider<SettingRepository> settingRepositoryProvider;
    private final javax.inject.Provider<MainSelectionStore> mainSelectionStoreProvider;
    /**
     * Named serviceProvider but holds the SchedulerProvider source, as in the other factories
     * here.
     */
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;

    public PlaylistApplicationFactory(javax.inject.Provider<Application> provider, javax.inject.Provider<SettingRepository> provider2, javax.inject.Provider<MainSelectionStore> provider3, javax.inject.Provider<SchedulerProvider> provider4) {
        this.applicationProvider = provider;
        this.settingRepositoryProvider = provider2;
        this.mainSelectionStoreProvider = provider3;
        this.serviceProvider = provider4;
    }

    public static PlaylistApplicationFactory create(javax.inject.Provider<Application> provider, javax.inject.Provider<SettingRepository> provider2, javax.inject.Provider<MainSelectionStore> provider3, javax.inject.Provider<SchedulerProvider> provider4) {
        return new PlaylistApplicationFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public AppThemeViewModel get() {
        // Provider lookups happen on each call, not when the factory is created.
        return newInstance(this.applicationProvider.get(), this.settingRepositoryProvider.get(), this.mainSelectionStoreProvider.get(), this.serviceProvider.get());
    }

    /**
     * The parameter named mainViewModel receives the MainSelectionStore; the argument order is
     * application, settings, selection store, schedulers, matching the constructor.
     */
    public static AppThemeViewModel newInstance(Application application, SettingRepository appSettingsStoreService, MainSelectionStore mainViewModel, SchedulerProvider appSchedulers) {
        return new AppThemeViewModel(application, appSettingsStoreService, mainViewModel, appSchedulers);
    }
}
