/*
 * Identity mapping for AppTheme values: b casts the input to AppTheme, calls
 * ThemeSource.passThrough and returns it. The private constructor keeps INSTANCE unique.
 */
package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

public final class ThemeMapper implements i_2 {
    public static final ThemeMapper INSTANCE = new ThemeMapper();

    private ThemeMapper() {
    }

    @Override
    public final Object b(Object value) {
        jp.wellavio.fidata.feature.main.AppTheme it = (jp.wellavio.fidata.feature.main.AppTheme) value;
        SettingViewModel.ThemeSource.passThrough(it);
        return it;
    }
}
