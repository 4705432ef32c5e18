/*
 * Builds an ExternalMusicStoreViewModelImpl from three providers. get() resolves the
 * PlayerController, ItemStore and SchedulerProvider providers in that order and hands them to
 * newInstance, which calls the constructor, so each get() returns a new view model. The static
 * create only wraps the constructor, and newInstance serves callers that already hold the three
 * values.
 */
package jp.wellavio.fidata.feature.main.musicstore;



import app.core.SchedulerProvider;
import app.preferences.PlayerController;
import app.preferences.ItemStore;

/**
 * Creates {@link ExternalMusicStoreViewModelImpl} instances from providers.
 */
public final class MusicStoreViewModelFactory
        implements dagger.internal.Factory<ExternalMusicStoreViewModelImpl> {
    
    private final javax.inject.Provider<PlayerController> storageProvider;
    private final javax.inject.Provider<ItemStore> catalogProvider;
    private final javax.inject.Provider<SchedulerProvider> repositoryProvider;
    
    /**
     * Stores the providers only; nothing is resolved until get() runs.
     */
    public MusicStoreViewModelFactory(javax.inject.Provider<PlayerController> storageProvider, javax.inject.Provider<ItemStore> catalogProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        this.storageProvider = storageProvider;
        this.catalogProvider = catalogProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static MusicStoreViewModelFactory create(javax.inject.Provider<PlayerController> storageProvider, javax.inject.Provider<ItemStore> catalogProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        return new MusicStoreViewModelFactory(storageProvider, catalogProvider, repositoryProvider);
    }
    
    public static ExternalMusicStoreViewModelImpl newInstance(PlayerController storage, ItemStore catalog, SchedulerProvider repository) {
        return new ExternalMusicStoreViewModelImpl(storage, catalog, repository);
    }
    
    @Override
    public ExternalMusicStoreViewModelImpl get() {
        // Calls each provider once per get(), in field order, and keeps none of the results.
        return newInstance(storageProvider.get(), catalogProvider.get(), repositoryProvider.get());
    }
}
