/*
 * Integer pass-through mapping kept as one shared INSTANCE.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class MusicRepeatModeMapper implements i_2 {
    public static final MusicRepeatModeMapper INSTANCE = new MusicRepeatModeMapper();

    private MusicRepeatModeMapper() {
    }

    @Override
    public final Object b(Object value) {
        // The cast fails with ClassCastException for a non-Integer input, while null passes the
        // cast and reaches passThrough as null.
        Integer it = (Integer) value;
        SettingViewModel.MusicRepeatModeSource.passThrough(it);
        return it;
    }
}
