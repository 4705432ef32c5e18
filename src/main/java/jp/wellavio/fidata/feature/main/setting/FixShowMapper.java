/*
 * Field-free singleton whose b passes a Boolean through FixShowSource.passThrough and returns it.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class FixShowMapper implements i_2 {
    public static final FixShowMapper INSTANCE = new FixShowMapper();

    private FixShowMapper() {
    }

    @Override
    public final Object b(Object value) {
        // Anything other than a Boolean or null throws ClassCastException here.
        Boolean it = (Boolean) value;
        SettingViewModel.FixShowSource.passThrough(it);
        return it;
    }
}
