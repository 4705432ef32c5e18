/*
 * Supplies a Moshi instance from ProvidersModule.provideMoshi and rejects null with
 * NullPointerException.
 */
package app.di;

public final class MoshiFactory implements dagger.internal.Factory<com.squareup.moshi.Moshi> {
    @Override
    public com.squareup.moshi.Moshi get() {
        return proxyProvideMoshi();
    }

    public static MoshiFactory create() {
        // One stateless instance, created lazily in SingletonHolder, answers every create().
        return MoshiFactory.SingletonHolder.INSTANCE;
    }

    public static com.squareup.moshi.Moshi proxyProvideMoshi() {
        com.squareup.moshi.Moshi moshi = ProvidersModule.provideMoshi();
        dagger.internal.Preconditions.checkNotNull(moshi);
        return moshi;
    }

    private static final class SingletonHolder {
        private static final MoshiFactory INSTANCE = new MoshiFactory();
    }
}
