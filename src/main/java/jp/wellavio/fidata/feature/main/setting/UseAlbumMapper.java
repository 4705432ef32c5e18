/*
 * One shared INSTANCE; b casts the argument to Boolean, calls UseAlbumSource.passThrough and
 * returns the same value.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class UseAlbumMapper implements i_2 {
    public static final UseAlbumMapper INSTANCE = new UseAlbumMapper();

    private UseAlbumMapper() {
    }

    @Override
    public final Object b(Object value) {
        Boolean it = (Boolean) value;
        SettingViewModel.UseAlbumSource.passThrough(it);
        return it;
    }
}
