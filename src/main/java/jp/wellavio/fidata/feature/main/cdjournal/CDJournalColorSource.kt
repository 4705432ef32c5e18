package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

/**
 * The fragment treats an int of 0 as "use the theme's background color".
 */
interface CDJournalColorSource {
    fun getThemeColorInfo(): Pair<AppTheme, Int>
    fun getThemeColorInfoLiveData(): LiveData<Pair<AppTheme, Int>>
}
