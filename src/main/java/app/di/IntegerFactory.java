/*
 * Supplies the int from ProvidersModule.provideDatabaseVersion, which get() boxes to Integer.
 */
package app.di;

public final class IntegerFactory implements dagger.internal.Factory<Integer> {
    @Override
    public Integer get() {
        return proxyProvideInteger();
    }

    public static IntegerFactory create() {
        return IntegerFactory.SingletonHolder.INSTANCE;
    }

    /**
     * The result is a primitive, so unlike the other factories this one needs no null check.
     */
    public static int proxyProvideInteger() {
        return ProvidersModule.provideDatabaseVersion();
    }

    private static final class SingletonHolder {
        private static final IntegerFactory INSTANCE = new IntegerFactory();
    }
}
