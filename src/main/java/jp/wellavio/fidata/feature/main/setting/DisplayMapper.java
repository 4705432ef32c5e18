/*
 * Identity mapping over Boolean values: b casts the value, reports it to DisplaySource.passThrough
 * and returns the same object.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class DisplayMapper implements i_2 {
    public static final DisplayMapper INSTANCE = new DisplayMapper();

    private DisplayMapper() {
    }

    @Override
    public final Object b(Object value) {
        Boolean it = (Boolean) value;
        SettingViewModel.DisplaySource.passThrough(it);
        return it;
    }
}
