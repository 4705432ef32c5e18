/*
 * The private constructor leaves INSTANCE as the only object. b casts to String, calls
 * MochiPathSource.passThrough and returns the value.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class MochiPathMapper implements i_2 {
    public static final MochiPathMapper INSTANCE = new MochiPathMapper();

    private MochiPathMapper() {
    }

    @Override
    public final Object b(Object value) {
        String it = (String) value;
        SettingViewModel.MochiPathSource.passThrough(it);
        return it;
    }
}
