/*
 * Singleton mapping for Integer values: b casts the argument, forwards it to
 * MusicRepeatCountSource.passThrough and returns the same reference.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class MusicRepeatCountMapper implements i_2 {
    public static final MusicRepeatCountMapper INSTANCE = new MusicRepeatCountMapper();

    private MusicRepeatCountMapper() {
    }

    @Override
    public final Object b(Object value) {
        Integer it = (Integer) value;
        SettingViewModel.MusicRepeatCountSource.passThrough(it);
        return it;
    }
}
