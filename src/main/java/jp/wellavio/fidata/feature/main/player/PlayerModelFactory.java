package jp.wellavio.fidata.feature.main.player;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.ControllerRepository;
import app.preferences.DimmerRepository;
import app.preferences.ServerDiscovery;
import app.preferences.SettingRepository;

/**
 * Creates {@link PlayerViewModel} instances from providers.
 */
public final class PlayerModelFactory
        implements d_2<PlayerViewModel> {
    
    private final a<ControllerRepository> storageProvider;
    private final a<SchedulerProvider> repositoryProvider;
    private final a<ServerDiscovery> cacheProvider;
    private final a<SettingRepository> contextProvider;
    private final a<DimmerRepository> settingsProvider;
    
    /**
     * Only stores the five providers. None is called here, so the factory can be built before its
     * dependencies exist.
     */
    public PlayerModelFactory(a<ControllerRepository> storageProvider, a<SchedulerProvider> repositoryProvider, a<ServerDiscovery> cacheProvider, a<SettingRepository> contextProvider, a<DimmerRepository> settingsProvider) {
        this.storageProvider = storageProvider;
        this.repositoryProvider = repositoryProvider;
        this.cacheProvider = cacheProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }
    
    public static PlayerModelFactory create(a<ControllerRepository> storageProvider, a<SchedulerProvider> repositoryProvider, a<ServerDiscovery> cacheProvider, a<SettingRepository> contextProvider, a<DimmerRepository> settingsProvider) {
        return new PlayerModelFactory(storageProvider, repositoryProvider, cacheProvider, contextProvider, settingsProvider);
    }
    
    /**
     * Builds the view model from values already at hand. The argument order must match the
     * constructor it forwards to.
     */
    public static PlayerViewModel newInstance(ControllerRepository storage, SchedulerProvider repository, ServerDiscovery cache, SettingRepository context, DimmerRepository settings) {
        return new PlayerViewModel(storage, repository, cache, context, settings);
    }
    
    @Override
    public PlayerViewModel get() {
        // Resolves the five providers once each, left to right: storage, repository, cache,
        // context, settings. Each call returns a new view model.
        return newInstance(storageProvider.get(), repositoryProvider.get(), cacheProvider.get(), contextProvider.get(), settingsProvider.get());
    }
}
