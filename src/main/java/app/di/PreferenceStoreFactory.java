package app.di;

import android.content.Context;

import app.preferences.ScaleRepository;

public final class PreferenceStoreFactory implements g.c.d_2<ScaleRepository> {
    private final i.a.a<Context> contextProvider;

    public PreferenceStoreFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PreferenceStoreFactory create(i.a.a<Context> contextProvider) {
        return new PreferenceStoreFactory(contextProvider);
    }

    /**
     * Returns the ScaleRepository from provideAutoColumnGridViewScaleRepository for the context.
     * The context is fetched again on each get().
     */
    public static ScaleRepository proxyProvidePreferenceStore(Context context) {
        ScaleRepository repository = ProvidersModule.provideAutoColumnGridViewScaleRepository(context);
        g.c.h_2.e(repository);
        return repository;
    }

    @Override
    public ScaleRepository get() {
        return proxyProvidePreferenceStore(contextProvider.get());
    }
}
