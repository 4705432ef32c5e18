/*
 * Declares a source for the current theme and its background color, readable at once or observed
 * as they change.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface CDJournalColorSource {
    val themeColorInfo: Pair<AppTheme, Int>
    val themeColorInfoLiveData: LiveData<Pair<AppTheme, Int>>
}
