/*
 * Supplies the current app theme as observable LiveData for the ranking presenter.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeViewModel {
    val appTheme: LiveData<AppTheme>
}
