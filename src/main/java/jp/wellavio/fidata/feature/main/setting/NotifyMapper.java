/*
 * b returns its argument unchanged after casting it to Boolean and calling
 * NotifySource.passThrough with it; there is one shared instance.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class NotifyMapper implements i_2 {
    public static final NotifyMapper INSTANCE = new NotifyMapper();

    private NotifyMapper() {
    }

    @Override
    public final Object b(Object value) {
        Boolean it = (Boolean) value;
        SettingViewModel.NotifySource.passThrough(it);
        return it;
    }
}
