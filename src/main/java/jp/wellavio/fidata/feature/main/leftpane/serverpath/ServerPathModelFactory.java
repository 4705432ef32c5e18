/*
 * Supplies ServerPathViewModelImpl objects as a Factory, resolving its three stored providers on
 * each request.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath;

import app.preferences.ContainerStore;
import app.preferences.PlayerController;
import app.core.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a ServerPathViewModelImpl from a ContainerStore, a PlayerController and a
 * SchedulerProvider, held as sessionProvider, repositoryProvider and fileProvider.
 */
public final class ServerPathModelFactory
implements Factory<ServerPathViewModelImpl> {
    private final Provider<ContainerStore> sessionProvider;
    private final Provider<PlayerController> repositoryProvider;
    private final Provider<SchedulerProvider> fileProvider;

    public ServerPathModelFactory(Provider<ContainerStore> sessionProvider, Provider<PlayerController> repositoryProvider, Provider<SchedulerProvider> fileProvider) {
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
        this.fileProvider = fileProvider;
    }

    @Override
    public ServerPathViewModelImpl get() {
        // All three providers are resolved on every call, in declaration order, and each call
        // returns a separate view model.
        return ServerPathModelFactory.newInstance(this.sessionProvider.get(), this.repositoryProvider.get(), this.fileProvider.get());
    }

    public static ServerPathModelFactory create(Provider<ContainerStore> sessionProvider, Provider<PlayerController> repositoryProvider, Provider<SchedulerProvider> fileProvider) {
        return new ServerPathModelFactory(sessionProvider, repositoryProvider, fileProvider);
    }

    /**
     * Builds the view model from already-resolved objects. The argument order (container store,
     * player controller, scheduler provider) must match the ServerPathViewModelImpl constructor.
     */
    public static ServerPathViewModelImpl newInstance(ContainerStore session, PlayerController repository, SchedulerProvider file) {
        return new ServerPathViewModelImpl(session, repository, file);
    }
}
