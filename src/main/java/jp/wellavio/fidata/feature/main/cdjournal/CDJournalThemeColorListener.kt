package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.feature.main.AppTheme

/**
 * Lets a view restyle itself from a theme and colour pair.
 */
interface CDJournalThemeColorListener {
    fun applyThemeColor(colorInfo: Pair<AppTheme, Int>)
}
