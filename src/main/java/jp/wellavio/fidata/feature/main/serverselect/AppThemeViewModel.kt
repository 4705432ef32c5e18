/*
 * Exposes the app theme both as a stream of changes and as a snapshot read on demand.
 */
package jp.wellavio.fidata.feature.main.serverselect

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeViewModel {
    val appThemeLiveData: LiveData<AppTheme>
    val currentAppTheme: AppTheme
}
