/*
 * b casts its input to String, gives it to MochiIdSource.passThrough and returns it. The private
 * constructor makes INSTANCE the only instance.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class MochiIdMapper implements i_2 {
    public static final MochiIdMapper INSTANCE = new MochiIdMapper();

    private MochiIdMapper() {
    }

    @Override
    public final Object b(Object value) {
        String it = (String) value;
        SettingViewModel.MochiIdSource.passThrough(it);
        return it;
    }
}
