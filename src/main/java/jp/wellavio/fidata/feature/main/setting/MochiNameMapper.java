/*
 * String identity mapping held as a single INSTANCE: b casts the input, calls
 * MochiNameSource.passThrough and returns the input object.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class MochiNameMapper implements i_2 {
    public static final MochiNameMapper INSTANCE = new MochiNameMapper();

    private MochiNameMapper() {
    }

    @Override
    public final Object b(Object value) {
        String it = (String) value;
        SettingViewModel.MochiNameSource.passThrough(it);
        return it;
    }
}
