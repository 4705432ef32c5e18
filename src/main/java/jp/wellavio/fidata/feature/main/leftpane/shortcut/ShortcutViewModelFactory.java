package jp.wellavio.fidata.feature.main.leftpane.shortcut;

import android.app.Application;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.ContainerStore;
import app.preferences.ControllerRepository;
import app.preferences.SettingRepository;
import app.preferences.ShortcutStore;

import java.util.List;

/**
 * Creates {@link LeftPaneShortcutViewModel} instances from providers.
 * The paths provider is passed on as is, not resolved.
 */
public final class ShortcutViewModelFactory
        implements d_2<LeftPaneShortcutViewModel> {
    
    private final a<Application> applicationProvider;
    private final a<ControllerRepository> storageProvider;
    private final a<ContainerStore> cacheProvider;
    private final a<ShortcutStore> settingsProvider;
    private final a<SettingRepository> dataSourceProvider;
    private final a<SchedulerProvider> repositoryProvider;
    private final a<List<String>> pathsProvider;
    
    /**
     * Stores the seven providers without calling any of them. Nothing is resolved until get().
     */
    public ShortcutViewModelFactory(a<Application> applicationProvider, a<ControllerRepository> storageProvider, a<ContainerStore> cacheProvider, a<ShortcutStore> settingsProvider, a<SettingRepository> dataSourceProvider, a<SchedulerProvider> repositoryProvider, a<List<String>> pathsProvider) {
        this.applicationProvider = applicationProvider;
        this.storageProvider = storageProvider;
        this.cacheProvider = cacheProvider;
        this.settingsProvider = settingsProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.repositoryProvider = repositoryProvider;
        this.pathsProvider = pathsProvider;
    }
    
    /**
     * Same as the constructor. No provider is called.
     */
    public static ShortcutViewModelFactory create(a<Application> applicationProvider, a<ControllerRepository> storageProvider, a<ContainerStore> cacheProvider, a<ShortcutStore> settingsProvider, a<SettingRepository> dataSourceProvider, a<SchedulerProvider> repositoryProvider, a<List<String>> pathsProvider) {
        return new ShortcutViewModelFactory(applicationProvider, storageProvider, cacheProvider, settingsProvider, dataSourceProvider, repositoryProvider, pathsProvider);
    }
    
    /**
     * Unlike the other arguments, paths is the provider itself. The list is not read while the
     * view model is built.
     */
    public static LeftPaneShortcutViewModel newInstance(Application application, ControllerRepository storage, ContainerStore cache, ShortcutStore settings, SettingRepository dataSource, SchedulerProvider repository, a<List<String>> paths) {
        return new LeftPaneShortcutViewModel(application, storage, cache, settings, dataSource, repository, paths);
    }
    
    @Override
    public LeftPaneShortcutViewModel get() {
        // Calls get() once on each of the first six providers, left to right. pathsProvider is
        // handed over unresolved. Every call yields a new view model.
        return newInstance(applicationProvider.get(), storageProvider.get(), cacheProvider.get(), settingsProvider.get(), dataSourceProvider.get(), repositoryProvider.get(), pathsProvider);
    }
}
