/*
 * Supplies a CdRippingRepository. get() passes a Context from contextProvider through the static
 * proxy to ProvidersModule.provideCdRippingRepository and returns the result once it has passed
 * the null check.
 */
package app.di;

import android.content.Context;

import app.preferences.CdRippingRepository;

public final class ImageLoaderFactory implements dagger.internal.Factory<CdRippingRepository> {
    private final javax.inject.Provider<Context> contextProvider;

    public ImageLoaderFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ImageLoaderFactory create(javax.inject.Provider<Context> contextProvider) {
        return new ImageLoaderFactory(contextProvider);
    }

    public static CdRippingRepository proxyProvideImageLoader(Context context) {
        CdRippingRepository repository = ProvidersModule.provideCdRippingRepository(context);
        // checkNotNull throws NullPointerException on a null repository, so get() never returns
        // null.
        dagger.internal.Preconditions.checkNotNull(repository);
        return repository;
    }

    @Override
    public CdRippingRepository get() {
        return proxyProvideImageLoader(contextProvider.get());
    }
}
