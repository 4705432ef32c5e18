package jp.wellavio.fidata.feature.main.leftpane.shortcut;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

/**
 * Creates {@link ShortcutViewModel} instances from providers.
 */
public final class ShortcutItemFactory
        implements d_2<ShortcutViewModel> {
    
    private final a<SettingRepository> contextProvider;
    private final a<MainSelectionStore> itemProvider;
    private final a<SchedulerProvider> repositoryProvider;
    
    /**
     * Only stores the providers. None is called until get().
     */
    public ShortcutItemFactory(a<SettingRepository> contextProvider, a<MainSelectionStore> itemProvider, a<SchedulerProvider> repositoryProvider) {
        this.contextProvider = contextProvider;
        this.itemProvider = itemProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static ShortcutItemFactory create(a<SettingRepository> contextProvider, a<MainSelectionStore> itemProvider, a<SchedulerProvider> repositoryProvider) {
        return new ShortcutItemFactory(contextProvider, itemProvider, repositoryProvider);
    }
    
    /**
     * Builds directly from resolved values, bypassing the providers.
     */
    public static ShortcutViewModel newInstance(SettingRepository context, MainSelectionStore item, SchedulerProvider repository) {
        return new ShortcutViewModel(context, item, repository);
    }
    
    @Override
    public ShortcutViewModel get() {
        // Each call resolves all three providers once, left to right, and returns a new view
        // model.
        return newInstance(contextProvider.get(), itemProvider.get(), repositoryProvider.get());
    }
}
