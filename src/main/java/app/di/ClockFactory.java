/*
 * Supplies a BrowseRepository with no inputs by calling ProvidersModule.provideNoOpCache and
 * rejecting a null result.
 */
package app.di;

import app.preferences.BrowseRepository;

public final class ClockFactory implements dagger.internal.Factory<BrowseRepository> {
    @Override
    public BrowseRepository get() {
        return proxyProvideClock();
    }

    public static ClockFactory create() {
        // The factory holds no state, so one lazily created instance from SingletonHolder serves
        // every create() call.
        return ClockFactory.SingletonHolder.INSTANCE;
    }

    public static BrowseRepository proxyProvideClock() {
        BrowseRepository repository = ProvidersModule.provideNoOpCache();
        dagger.internal.Preconditions.checkNotNull(repository);
        return repository;
    }

    private static final class SingletonHolder {
        private static final ClockFactory INSTANCE = new ClockFactory();
    }
}
