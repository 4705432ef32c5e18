/*
 * Builds a LeftPaneShortcutViewModel from seven providers. get() resolves six of them
 * (Application, PlayerController, ContainerStore, ShortcutStore, SettingRepository,
 * SchedulerProvider) at call time and hands them, together with the list-of-strings provider
 * itself, to newInstance, which calls the view model constructor. Each get() therefore creates a
 * new view model, and the list is left for that view model to fetch through the provider it
 * receives. The static create wraps the constructor; newInstance suits callers that already hold
 * the resolved values.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.ContainerStore;
import app.preferences.PlayerController;
import app.preferences.SettingRepository;
import app.preferences.ShortcutStore;

import java.util.List;

/**
 * Creates {@link LeftPaneShortcutViewModel} instances from providers.
 * The paths provider is passed on as is, not resolved.
 */
public final class ShortcutViewModelFactory
        implements Factory<LeftPaneShortcutViewModel> {
    
    private final Provider<Application> applicationProvider;
    private final Provider<PlayerController> storageProvider;
    private final Provider<ContainerStore> cacheProvider;
    private final Provider<ShortcutStore> settingsProvider;
    private final Provider<SettingRepository> dataSourceProvider;
    private final Provider<SchedulerProvider> repositoryProvider;
    /**
     * Kept as a provider all the way into the view model, so the List<String> it yields is read by
     * the view model, not fixed at the moment get() runs.
     */
    private final Provider<List<String>> pathsProvider;
    
    public ShortcutViewModelFactory(Provider<Application> applicationProvider, Provider<PlayerController> storageProvider, Provider<ContainerStore> cacheProvider, Provider<ShortcutStore> settingsProvider, Provider<SettingRepository> dataSourceProvider, Provider<SchedulerProvider> repositoryProvider, Provider<List<String>> pathsProvider) {
        this.applicationProvider = applicationProvider;
        this.storageProvider = storageProvider;
        this.cacheProvider = cacheProvider;
        this.settingsProvider = settingsProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.repositoryProvider = repositoryProvider;
        this.pathsProvider = pathsProvider;
    }
    
    public static ShortcutViewModelFactory create(Provider<Application> applicationProvider, Provider<PlayerController> storageProvider, Provider<ContainerStore> cacheProvider, Provider<ShortcutStore> settingsProvider, Provider<SettingRepository> dataSourceProvider, Provider<SchedulerProvider> repositoryProvider, Provider<List<String>> pathsProvider) {
        return new ShortcutViewModelFactory(applicationProvider, storageProvider, cacheProvider, settingsProvider, dataSourceProvider, repositoryProvider, pathsProvider);
    }
    
    /**
     * The last parameter takes a Provider rather than a List, so direct callers must also supply a
     * provider and not a ready list.
     */
    public static LeftPaneShortcutViewModel newInstance(Application application, PlayerController storage, ContainerStore cache, ShortcutStore settings, SettingRepository dataSource, SchedulerProvider repository, Provider<List<String>> paths) {
        return new LeftPaneShortcutViewModel(application, storage, cache, settings, dataSource, repository, paths);
    }
    
    @Override
    public LeftPaneShortcutViewModel get() {
        // The first six providers are called here in field order; pathsProvider is the only
        // argument handed over without calling get() on it.
        return newInstance(applicationProvider.get(), storageProvider.get(), cacheProvider.get(), settingsProvider.get(), dataSourceProvider.get(), repositoryProvider.get(), pathsProvider);
    }
}
