/*
 * Builds a PlayerViewModel from five providers. get() resolves the PlayerController,
 * SchedulerProvider, ServerDiscovery, SettingRepository and DimmerRepository providers in that
 * order and hands the values to newInstance, which calls the view model constructor, so each get()
 * yields a new view model. The static create wraps the constructor, and newInstance serves callers
 * that already hold the five values.
 */
package jp.wellavio.fidata.feature.main.player;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.PlayerController;
import app.preferences.DimmerRepository;
import app.preferences.ServerDiscovery;
import app.preferences.SettingRepository;

/**
 * Creates {@link PlayerViewModel} instances from providers.
 */
public final class PlayerModelFactory
        implements Factory<PlayerViewModel> {
    
    private final Provider<PlayerController> storageProvider;
    private final Provider<SchedulerProvider> repositoryProvider;
    private final Provider<ServerDiscovery> cacheProvider;
    private final Provider<SettingRepository> contextProvider;
    private final Provider<DimmerRepository> settingsProvider;
    
    public PlayerModelFactory(Provider<PlayerController> storageProvider, Provider<SchedulerProvider> repositoryProvider, Provider<ServerDiscovery> cacheProvider, Provider<SettingRepository> contextProvider, Provider<DimmerRepository> settingsProvider) {
        this.storageProvider = storageProvider;
        this.repositoryProvider = repositoryProvider;
        this.cacheProvider = cacheProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }
    
    public static PlayerModelFactory create(Provider<PlayerController> storageProvider, Provider<SchedulerProvider> repositoryProvider, Provider<ServerDiscovery> cacheProvider, Provider<SettingRepository> contextProvider, Provider<DimmerRepository> settingsProvider) {
        return new PlayerModelFactory(storageProvider, repositoryProvider, cacheProvider, contextProvider, settingsProvider);
    }
    
    /**
     * Forwards its five arguments unchanged and in the order received, without null checks, to the
     * PlayerViewModel constructor.
     */
    public static PlayerViewModel newInstance(PlayerController storage, SchedulerProvider repository, ServerDiscovery cache, SettingRepository context, DimmerRepository settings) {
        return new PlayerViewModel(storage, repository, cache, context, settings);
    }
    
    @Override
    public PlayerViewModel get() {
        // Calls every provider on each invocation, in field order, before the view model is
        // constructed; the factory caches none of the resolved objects.
        return newInstance(storageProvider.get(), repositoryProvider.get(), cacheProvider.get(), contextProvider.get(), settingsProvider.get());
    }
}
