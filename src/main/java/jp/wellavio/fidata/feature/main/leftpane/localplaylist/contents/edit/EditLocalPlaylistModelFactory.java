/*
 * Builds EditLocalPlaylistViewModel2 instances from four Providers that are stored at construction
 * and resolved on every get(). The static create method wraps the providers in a factory, and
 * newModel is the single place that calls the view-model constructor, so get() and any direct
 * caller share one construction path. Each get() yields a new view model. Whether its String,
 * repository, player controller and scheduler are shared across view models depends on how the
 * supplied providers scope them.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.LocalPlaylistRepository;
import app.preferences.PlayerController;

public final class EditLocalPlaylistModelFactory implements Factory<EditLocalPlaylistViewModel2> {
    private final Provider<String> nameProvider;

    private final Provider<LocalPlaylistRepository> databaseProvider;

    private final Provider<PlayerController> settingsProvider;

    private final Provider<SchedulerProvider> utilProvider;

    public EditLocalPlaylistModelFactory(Provider<String> nameProvider, Provider<LocalPlaylistRepository> databaseProvider, Provider<PlayerController> settingsProvider, Provider<SchedulerProvider> utilProvider) {
        this.nameProvider = nameProvider;
        this.databaseProvider = databaseProvider;
        this.settingsProvider = settingsProvider;
        this.utilProvider = utilProvider;
    }

    @Override
    public EditLocalPlaylistViewModel2 get() {
        // Java evaluates arguments left to right, so on each call the providers are queried in
        // constructor-parameter order.
        return newModel(nameProvider.get(), databaseProvider.get(), settingsProvider.get(), utilProvider.get());
    }

    public static EditLocalPlaylistModelFactory create(
            Provider<String> nameProvider, Provider<LocalPlaylistRepository> databaseProvider, Provider<PlayerController> settingsProvider, Provider<SchedulerProvider> utilProvider) {
        return new EditLocalPlaylistModelFactory(nameProvider, databaseProvider, settingsProvider, utilProvider);
    }

    public static EditLocalPlaylistViewModel2 newModel(String nameProvider,
            LocalPlaylistRepository databaseProvider, PlayerController settingsProvider,
            SchedulerProvider utilProvider) {
        return new EditLocalPlaylistViewModel2(nameProvider, databaseProvider, settingsProvider, utilProvider);
    }
}
