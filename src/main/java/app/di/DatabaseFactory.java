/*
 * Produces a Fresco ImagePipelineConfig. get() pulls a Context and an OkHttpClient from its two
 * providers and passes them through the static proxy to ProvidersModule.provideImageLoader$fidata.
 * The client is fetched on every call, so it is shared only if its own binding returns the same
 * object each time.
 */
package app.di;

import android.content.Context;

public final class DatabaseFactory implements dagger.internal.Factory<com.facebook.imagepipeline.core.ImagePipelineConfig> {
    private final javax.inject.Provider<Context> contextProvider;

    /**
     * Source of the OkHttpClient that the proxy receives as picassoDependency.
     */
    private final javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider;

    public DatabaseFactory(javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static DatabaseFactory create(javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider) {
        return new DatabaseFactory(contextProvider, dependencyProvider);
    }

    public static com.facebook.imagepipeline.core.ImagePipelineConfig proxyProvideDatabase(Context context,
            okhttp3.OkHttpClient picassoDependency) {
        com.facebook.imagepipeline.core.ImagePipelineConfig imageLoader = ProvidersModule.provideImageLoader$fidata(context, picassoDependency);
        // A null config is rejected with NullPointerException before it is returned.
        dagger.internal.Preconditions.checkNotNull(imageLoader);
        return imageLoader;
    }

    @Override
    public com.facebook.imagepipeline.core.ImagePipelineConfig get() {
        return proxyProvideDatabase(contextProvider.get(), dependencyProvider.get());
    }
}
