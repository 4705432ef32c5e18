/*
 * Builds a ShortcutViewModel from three providers. get() resolves the SettingRepository,
 * MainSelectionStore and SchedulerProvider providers in that order and hands the results to
 * newInstance, which calls the view model constructor, so each get() returns a new view model. The
 * static create only wraps the constructor, and newInstance can be called directly when the three
 * values are already at hand.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

/**
 * Creates {@link ShortcutViewModel} instances from providers.
 */
public final class ShortcutItemFactory
        implements Factory<ShortcutViewModel> {
    
    private final Provider<SettingRepository> contextProvider;
    private final Provider<MainSelectionStore> itemProvider;
    private final Provider<SchedulerProvider> repositoryProvider;
    
    /**
     * Only stores the providers; none of them is called until get() runs.
     */
    public ShortcutItemFactory(Provider<SettingRepository> contextProvider, Provider<MainSelectionStore> itemProvider, Provider<SchedulerProvider> repositoryProvider) {
        this.contextProvider = contextProvider;
        this.itemProvider = itemProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static ShortcutItemFactory create(Provider<SettingRepository> contextProvider, Provider<MainSelectionStore> itemProvider, Provider<SchedulerProvider> repositoryProvider) {
        return new ShortcutItemFactory(contextProvider, itemProvider, repositoryProvider);
    }
    
    public static ShortcutViewModel newInstance(SettingRepository context, MainSelectionStore item, SchedulerProvider repository) {
        return new ShortcutViewModel(context, item, repository);
    }
    
    @Override
    public ShortcutViewModel get() {
        return newInstance(contextProvider.get(), itemProvider.get(), repositoryProvider.get());
    }
}
