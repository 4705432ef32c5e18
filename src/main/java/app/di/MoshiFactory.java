package app.di;

public final class MoshiFactory implements g.c.d_2<f.e.a.s> {
    @Override
    public f.e.a.s get() {
        return proxyProvideMoshi();
    }

    public static MoshiFactory create() {
        return MoshiFactory.SingletonHolder.INSTANCE;
    }

    /**
     * Takes no inputs. Each call asks ProvidersModule.provideMoshi again; only the factory is
     * shared.
     */
    public static f.e.a.s proxyProvideMoshi() {
        f.e.a.s moshi = ProvidersModule.provideMoshi();
        g.c.h_2.e(moshi);
        return moshi;
    }

    private static final class SingletonHolder {
        private static final MoshiFactory INSTANCE = new MoshiFactory();
    }
}
