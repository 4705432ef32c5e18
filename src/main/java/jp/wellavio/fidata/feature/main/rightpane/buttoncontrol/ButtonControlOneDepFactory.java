package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol;

import g.c.d_2;

import i.a.a;

import app.preferences.ControllerRepository;
import app.core.SchedulerProvider;

/**
 * Creates a new ButtonControlViewModel on every get() from a controller repository and a scheduler
 * provider.
 */
public final class ButtonControlOneDepFactory implements d_2<ButtonControlViewModel> {
    private final a<ControllerRepository> controllerRepositoryProvider;
    private final a<SchedulerProvider> serviceProvider;

    public ButtonControlOneDepFactory(a<ControllerRepository> provider, a<SchedulerProvider> provider2) {
        this.controllerRepositoryProvider = provider;
        this.serviceProvider = provider2;
    }

    public static ButtonControlOneDepFactory create(a<ControllerRepository> provider, a<SchedulerProvider> provider2) {
        return new ButtonControlOneDepFactory(provider, provider2);
    }

    @Override
    public ButtonControlViewModel get() {
        // The repository is resolved first, then the scheduler.
        return newInstance(this.controllerRepositoryProvider.get(), this.serviceProvider.get());
    }

    /**
     * Builds directly from ready instances, skipping the providers.
     */
    public static ButtonControlViewModel newInstance(ControllerRepository keyValueStoreService, SchedulerProvider appSchedulers) {
        return new ButtonControlViewModel(keyValueStoreService, appSchedulers);
    }
}
