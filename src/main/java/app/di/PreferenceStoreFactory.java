/*
 * Supplies a ScaleRepository by passing a Context from contextProvider through the static proxy to
 * ProvidersModule.provideAutoColumnGridViewScaleRepository.
 */
package app.di;

import android.content.Context;

import app.preferences.ScaleRepository;

public final class PreferenceStoreFactory implements dagger.internal.Factory<ScaleRepository> {
    private final javax.inject.Provider<Context> contextProvider;

    public PreferenceStoreFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PreferenceStoreFactory create(javax.inject.Provider<Context> contextProvider) {
        return new PreferenceStoreFactory(contextProvider);
    }

    public static ScaleRepository proxyProvidePreferenceStore(Context context) {
        ScaleRepository repository = ProvidersModule.provideAutoColumnGridViewScaleRepository(context);
        // A null repository throws NullPointerException, so get() returns a usable ScaleRepository
        // or fails.
        dagger.internal.Preconditions.checkNotNull(repository);
        return repository;
    }

    @Override
    public ScaleRepository get() {
        // Each call fetches the Context and calls the module method again.
        return proxyProvidePreferenceStore(contextProvider.get());
    }
}
