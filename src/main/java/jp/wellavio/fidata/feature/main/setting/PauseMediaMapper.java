/*
 * Single-instance function over Boolean values: the input is cast, passed to
 * PauseMediaSource.passThrough, then returned as is.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class PauseMediaMapper implements i_2 {
    public static final PauseMediaMapper INSTANCE = new PauseMediaMapper();

    private PauseMediaMapper() {
    }

    @Override
    public final Object b(Object value) {
        Boolean it = (Boolean) value;
        SettingViewModel.PauseMediaSource.passThrough(it);
        return it;
    }
}
