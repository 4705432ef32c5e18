package jp.wellavio.fidata.feature.main.musicstore;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.ControllerRepository;
import app.preferences.ItemStore;

/**
 * Creates {@link ExternalMusicStoreViewModelImpl} instances from providers.
 */
public final class MusicStoreViewModelFactory
        implements d_2<ExternalMusicStoreViewModelImpl> {
    
    private final a<ControllerRepository> storageProvider;
    private final a<ItemStore> catalogProvider;
    private final a<SchedulerProvider> repositoryProvider;
    
    /**
     * Only stores the providers. Nothing is resolved until get().
     */
    public MusicStoreViewModelFactory(a<ControllerRepository> storageProvider, a<ItemStore> catalogProvider, a<SchedulerProvider> repositoryProvider) {
        this.storageProvider = storageProvider;
        this.catalogProvider = catalogProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static MusicStoreViewModelFactory create(a<ControllerRepository> storageProvider, a<ItemStore> catalogProvider, a<SchedulerProvider> repositoryProvider) {
        return new MusicStoreViewModelFactory(storageProvider, catalogProvider, repositoryProvider);
    }
    
    /**
     * Builds the view model from ready values, bypassing the providers.
     */
    public static ExternalMusicStoreViewModelImpl newInstance(ControllerRepository storage, ItemStore catalog, SchedulerProvider repository) {
        return new ExternalMusicStoreViewModelImpl(storage, catalog, repository);
    }
    
    @Override
    public ExternalMusicStoreViewModelImpl get() {
        // Every call resolves storage, catalog and repository once each, in that order, and
        // returns a new view model.
        return newInstance(storageProvider.get(), catalogProvider.get(), repositoryProvider.get());
    }
}
