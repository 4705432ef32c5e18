/*
 * Builds a RendererNameViewModel from two providers. get() resolves the PlayerController and
 * SchedulerProvider providers in that order and hands them to newInstance, which calls the
 * constructor, so each get() returns a new view model. The static create wraps the constructor;
 * newInstance serves callers that already hold both values.
 */
package jp.wellavio.fidata.feature.main.rendererselect;



import app.core.SchedulerProvider;
import app.preferences.PlayerController;

/**
 * Creates {@link RendererNameViewModel} instances from providers.
 */
public final class RendererSelectModelFactory
        implements dagger.internal.Factory<RendererNameViewModel> {
    
    private final javax.inject.Provider<PlayerController> storageProvider;
    private final javax.inject.Provider<SchedulerProvider> repositoryProvider;
    
    public RendererSelectModelFactory(javax.inject.Provider<PlayerController> storageProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        this.storageProvider = storageProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static RendererSelectModelFactory create(javax.inject.Provider<PlayerController> storageProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        return new RendererSelectModelFactory(storageProvider, repositoryProvider);
    }
    
    public static RendererNameViewModel newInstance(PlayerController storage, SchedulerProvider repository) {
        return new RendererNameViewModel(storage, repository);
    }
    
    @Override
    public RendererNameViewModel get() {
        // Both providers are called on every get(); nothing is cached between calls.
        return newInstance(storageProvider.get(), repositoryProvider.get());
    }
}
