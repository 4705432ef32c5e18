/*
 * Shared instance whose b casts the input to Integer, calls MaxVolumeSource.passThrough with it
 * and returns the identical object.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class MaxVolumeMapper implements i_2 {
    public static final MaxVolumeMapper INSTANCE = new MaxVolumeMapper();

    private MaxVolumeMapper() {
    }

    @Override
    public final Object b(Object value) {
        Integer it = (Integer) value;
        SettingViewModel.MaxVolumeSource.passThrough(it);
        return it;
    }
}
