/*
 * Casts each Boolean it receives, reports it to ShowDisplaySource.passThrough and returns the same
 * object; only INSTANCE exists.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class ShowDisplayMapper implements i_2 {
    public static final ShowDisplayMapper INSTANCE = new ShowDisplayMapper();

    private ShowDisplayMapper() {
    }

    @Override
    public final Object b(Object value) {
        Boolean it = (Boolean) value;
        SettingViewModel.ShowDisplaySource.passThrough(it);
        return it;
    }
}
