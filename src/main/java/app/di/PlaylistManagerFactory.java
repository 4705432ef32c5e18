/*
 * Supplies a SourceAccessor from ProvidersModule.provideSourceAccessor$fidata, which takes no
 * inputs.
 */
package app.di;

import jp.wellavio.fidata.feature.main.rightpane.playlist.SourceAccessor;

public final class PlaylistManagerFactory implements dagger.internal.Factory<SourceAccessor> {
    @Override
    public SourceAccessor get() {
        return proxyProvidePlaylistManager();
    }

    public static PlaylistManagerFactory create() {
        // The factory has no fields, so a single lazily built instance from SingletonHolder is
        // shared.
        return PlaylistManagerFactory.SingletonHolder.INSTANCE;
    }

    public static SourceAccessor proxyProvidePlaylistManager() {
        SourceAccessor accessor = ProvidersModule.provideSourceAccessor$fidata();
        // A null accessor throws NullPointerException.
        dagger.internal.Preconditions.checkNotNull(accessor);
        return accessor;
    }

    private static final class SingletonHolder {
        private static final PlaylistManagerFactory INSTANCE = new PlaylistManagerFactory();
    }
}
