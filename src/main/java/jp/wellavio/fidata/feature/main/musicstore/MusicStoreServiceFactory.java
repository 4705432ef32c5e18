/*
 * Builds a MusicStoreViewModel from four providers. get() resolves the Application,
 * SettingRepository, MainSelectionStore and SchedulerProvider providers in that order and passes
 * the values to newInstance, which calls the view model constructor, so each get() yields a new
 * view model. The static create wraps the constructor; newInstance can be used directly by callers
 * that already hold the four values.
 */
package jp.wellavio.fidata.feature.main.musicstore;

import android.app.Application;



import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

/**
 * Creates {@link MusicStoreViewModel} instances from providers.
 */
public final class MusicStoreServiceFactory
        implements dagger.internal.Factory<MusicStoreViewModel> {
    
    private final javax.inject.Provider<Application> applicationProvider;
    private final javax.inject.Provider<SettingRepository> contextProvider;
    private final javax.inject.Provider<MainSelectionStore> cacheProvider;
    private final javax.inject.Provider<SchedulerProvider> repositoryProvider;
    
    public MusicStoreServiceFactory(javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<SettingRepository> contextProvider, javax.inject.Provider<MainSelectionStore> cacheProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.contextProvider = contextProvider;
        this.cacheProvider = cacheProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static MusicStoreServiceFactory create(javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<SettingRepository> contextProvider, javax.inject.Provider<MainSelectionStore> cacheProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        return new MusicStoreServiceFactory(applicationProvider, contextProvider, cacheProvider, repositoryProvider);
    }
    
    /**
     * Used by get(), and open to direct callers that already hold the four values; the arguments
     * reach the constructor unchanged and in this order.
     */
    public static MusicStoreViewModel newInstance(Application application, SettingRepository context, MainSelectionStore cache, SchedulerProvider repository) {
        return new MusicStoreViewModel(application, context, cache, repository);
    }
    
    @Override
    public MusicStoreViewModel get() {
        // Resolves the four providers in field order, Application first, on each call; this
        // factory holds only providers, so any reuse of the resolved objects lies with the
        // providers.
        return newInstance(applicationProvider.get(), contextProvider.get(), cacheProvider.get(), repositoryProvider.get());
    }
}
