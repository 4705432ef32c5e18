/*
 * Single shared mapping function: b casts the value to Integer, hands it to
 * DimmerLevelSource.passThrough and returns that same object.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class DimmerLevelMapper implements i_2 {
    public static final DimmerLevelMapper INSTANCE = new DimmerLevelMapper();

    private DimmerLevelMapper() {
    }

    @Override
    public final Object b(Object value) {
        Integer it = (Integer) value;
        SettingViewModel.DimmerLevelSource.passThrough(it);
        return it;
    }
}
