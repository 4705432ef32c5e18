/*
 * Supplies a String from ProvidersModule.provideAppVersion and rejects a null value with
 * NullPointerException.
 */
package app.di;

public final class StringFactory implements dagger.internal.Factory<String> {
    @Override
    public String get() {
        return proxyProvideString();
    }

    public static StringFactory create() {
        // The factory is stateless, so a single lazily built instance from SingletonHolder is
        // shared.
        return StringFactory.SingletonHolder.INSTANCE;
    }

    public static String proxyProvideString() {
        String version = ProvidersModule.provideAppVersion();
        dagger.internal.Preconditions.checkNotNull(version);
        return version;
    }

    private static final class SingletonHolder {
        private static final StringFactory INSTANCE = new StringFactory();
    }
}
