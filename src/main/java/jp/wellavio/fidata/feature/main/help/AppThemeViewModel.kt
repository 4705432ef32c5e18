/*
 * Exposes a theme-and-color pair as LiveData, plus a call to re-read settings.
 */
package jp.wellavio.fidata.feature.main.help

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeViewModel {

    fun reloadSettings()

    val colorInfoLiveData: LiveData<Pair<AppTheme, Int>>

}
