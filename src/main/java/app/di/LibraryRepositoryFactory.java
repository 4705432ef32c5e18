/*
 * Builds a CDRecoApi from an OkHttpClient. get() fetches the client from dependencyProvider and
 * passes it, with the stored NetworkModule, to the static proxy, which calls
 * createCdRecoApi$fidata on that module.
 */
package app.di;

import app.cache.provider.CDRecoApi;

public final class LibraryRepositoryFactory implements dagger.internal.Factory<CDRecoApi> {
    /**
     * Kept because the creating method is an instance method of NetworkModule; the same module
     * object is used for every get().
     */
    private final NetworkModule module;

    private final javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider;

    public LibraryRepositoryFactory(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
    }

    public static LibraryRepositoryFactory create(NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> dependencyProvider) {
        return new LibraryRepositoryFactory(module, dependencyProvider);
    }

    /**
     * The CDRecoApi is built by the module's createCdRecoApi from the k.x instance.
     */
    public static CDRecoApi proxyProvideLibraryRepository(NetworkModule instance, okhttp3.OkHttpClient client) {
        CDRecoApi service = instance.createCdRecoApi$fidata(client);
        // A null service throws NullPointerException.
        dagger.internal.Preconditions.checkNotNull(service);
        return service;
    }

    @Override
    public CDRecoApi get() {
        return proxyProvideLibraryRepository(module, dependencyProvider.get());
    }
}
