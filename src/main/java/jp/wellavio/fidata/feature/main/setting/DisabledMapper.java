/*
 * One shared instance whose b casts its argument to Boolean, calls DisabledSource.passThrough on
 * it and returns it unchanged.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class DisabledMapper implements i_2 {
    public static final DisabledMapper INSTANCE = new DisabledMapper();

    private DisabledMapper() {
    }

    @Override
    public final Object b(Object value) {
        Boolean it = (Boolean) value;
        SettingViewModel.DisabledSource.passThrough(it);
        return it;
    }
}
