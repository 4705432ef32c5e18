/*
 * Exposes the app theme both as observable LiveData and as a one-off read.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface ThemeProvider {
    val themeLiveData : LiveData<AppTheme>

    fun getCurrentTheme() : AppTheme
}
