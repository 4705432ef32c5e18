/*
 * Supplies the footer's theme, both as a snapshot and as live updates.
 */
package jp.wellavio.fidata.feature.main.footer

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeViewModel {
    fun getCurrentAppTheme(): AppTheme
    val appThemeLiveData: LiveData<AppTheme>
}
