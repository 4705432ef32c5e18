/*
 * Maps a Boolean to itself. Apart from the cast, the only step is the call to
 * KeepThumbnailSource.passThrough before the value is returned.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class KeepThumbnailMapper implements i_2 {
    public static final KeepThumbnailMapper INSTANCE = new KeepThumbnailMapper();

    private KeepThumbnailMapper() {
    }

    @Override
    public final Object b(Object value) {
        Boolean it = (Boolean) value;
        SettingViewModel.KeepThumbnailSource.passThrough(it);
        return it;
    }
}
