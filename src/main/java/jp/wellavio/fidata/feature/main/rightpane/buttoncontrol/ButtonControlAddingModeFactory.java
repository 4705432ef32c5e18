/*
 * get() takes the current value of the AddingModeRepository provider and of the SchedulerProvider
 * provider and forwards them, in that order, to newInstance.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol;



import app.preferences.AddingModeRepository;
import app.core.SchedulerProvider;

/**
 * Produces a PlaylistItemAddingModeViewModel2 built from an AddingModeRepository rather than a
 * PlayerController, with a new instance on every get().
 */
public final class ButtonControlAddingModeFactory implements dagger.internal.Factory<PlaylistItemAddingModeViewModel2> {
    private final javax.inject.Provider<AddingModeRepository> addingModeRepositoryProvider;
    private final javax.inject.Provider<SchedulerProvider> serviceProvider;

    public ButtonControlAddingModeFactory(javax.inject.Provider<AddingModeRepository> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        this.addingModeRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    public static ButtonControlAddingModeFactory create(javax.inject.Provider<AddingModeRepository> provider, javax.inject.Provider<SchedulerProvider> provider2) {
        return new ButtonControlAddingModeFactory(provider, provider2);
    }

    @Override
    public PlaylistItemAddingModeViewModel2 get() {
        // Each call reads both providers again, so whether the repository is shared across view
        // models depends on how its provider was bound.
        return newInstance(this.addingModeRepositoryProvider.get(), this.serviceProvider.get());
    }

    /**
     * Parameter order must match the view model constructor: the repository first, the schedulers
     * second.
     */
    public static PlaylistItemAddingModeViewModel2 newInstance(AddingModeRepository addingModeStoreService, SchedulerProvider appSchedulers) {
        return new PlaylistItemAddingModeViewModel2(addingModeStoreService, appSchedulers);
    }
}
