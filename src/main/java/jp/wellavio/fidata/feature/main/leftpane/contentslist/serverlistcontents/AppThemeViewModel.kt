/*
 * Contract for reading the app theme once or as a LiveData stream.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeViewModel {
    val appTheme: AppTheme
    val appThemeLiveData: LiveData<AppTheme>
}
