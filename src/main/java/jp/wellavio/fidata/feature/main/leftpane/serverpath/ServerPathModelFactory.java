package jp.wellavio.fidata.feature.main.leftpane.serverpath;

import app.preferences.ContainerStore;
import app.common.core.data.preferences.ControllerRepository;
import app.core.SchedulerProvider;

import g.c.d_2;

import i.a.a;

/**
 * Builds a ServerPathViewModelImpl from a ContainerStore, a ControllerRepository and a
 * SchedulerProvider, held as sessionProvider, repositoryProvider and fileProvider.
 */
public final class ServerPathModelFactory
implements d_2<ServerPathViewModelImpl> {
    private final a<ContainerStore> sessionProvider;
    private final a<ControllerRepository> repositoryProvider;
    private final a<SchedulerProvider> fileProvider;

    public ServerPathModelFactory(a<ContainerStore> sessionProvider, a<ControllerRepository> repositoryProvider, a<SchedulerProvider> fileProvider) {
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
        this.fileProvider = fileProvider;
    }

    @Override
    public ServerPathViewModelImpl get() {
        // Arguments go in constructor order, with the store first and the scheduler last. Each
        // call queries all three providers and builds a new view model.
        return ServerPathModelFactory.newInstance(this.sessionProvider.get(), this.repositoryProvider.get(), this.fileProvider.get());
    }

    public static ServerPathModelFactory create(a<ContainerStore> sessionProvider, a<ControllerRepository> repositoryProvider, a<SchedulerProvider> fileProvider) {
        return new ServerPathModelFactory(sessionProvider, repositoryProvider, fileProvider);
    }

    public static ServerPathViewModelImpl newInstance(ContainerStore session, ControllerRepository repository, SchedulerProvider file) {
        return new ServerPathViewModelImpl(session, repository, file);
    }
}
