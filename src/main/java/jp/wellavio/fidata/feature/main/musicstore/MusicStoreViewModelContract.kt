/*
 * Exposes the theme pair as observable LiveData, plus a settings call for the screen.
 */
package jp.wellavio.fidata.feature.main.musicstore

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface MusicStoreViewModelContract {

    val themeLiveData: LiveData<Pair<AppTheme, Int>>

    fun saveSettings()
}
