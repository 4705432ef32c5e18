package app.di;

import android.content.Context;

import app.preferences.CdRippingRepository;

public final class ImageLoaderFactory implements g.c.d_2<CdRippingRepository> {
    private final i.a.a<Context> contextProvider;

    public ImageLoaderFactory(i.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ImageLoaderFactory create(i.a.a<Context> contextProvider) {
        return new ImageLoaderFactory(contextProvider);
    }

    /**
     * Returns the CdRippingRepository from provideCdRippingRepository for the context. The context
     * is fetched again on each get().
     */
    public static CdRippingRepository proxyProvideImageLoader(Context context) {
        CdRippingRepository repository = ProvidersModule.provideCdRippingRepository(context);
        g.c.h_2.e(repository);
        return repository;
    }

    @Override
    public CdRippingRepository get() {
        return proxyProvideImageLoader(contextProvider.get());
    }
}
