package jp.wellavio.fidata.feature.main.rendererselect;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.ControllerRepository;

/**
 * Creates {@link RendererNameViewModel} instances from providers.
 */
public final class RendererSelectModelFactory
        implements d_2<RendererNameViewModel> {
    
    private final a<ControllerRepository> storageProvider;
    private final a<SchedulerProvider> repositoryProvider;
    
    /**
     * Only stores the two providers. Neither is called until get().
     */
    public RendererSelectModelFactory(a<ControllerRepository> storageProvider, a<SchedulerProvider> repositoryProvider) {
        this.storageProvider = storageProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static RendererSelectModelFactory create(a<ControllerRepository> storageProvider, a<SchedulerProvider> repositoryProvider) {
        return new RendererSelectModelFactory(storageProvider, repositoryProvider);
    }
    
    /**
     * Builds the view model from values already at hand.
     */
    public static RendererNameViewModel newInstance(ControllerRepository storage, SchedulerProvider repository) {
        return new RendererNameViewModel(storage, repository);
    }
    
    @Override
    public RendererNameViewModel get() {
        // Resolves storage, then repository, once each per call, and returns a new view model.
        return newInstance(storageProvider.get(), repositoryProvider.get());
    }
}
