/*
 * Supplies the app theme both as LiveData to observe and as a current value.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface PlaylistThemeSource {
    val themeLiveData: LiveData<AppTheme>
    val theme: AppTheme
}
