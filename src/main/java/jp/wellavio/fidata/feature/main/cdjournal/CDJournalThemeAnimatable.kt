package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.feature.main.AppTheme

/**
 * Lets a view restyle to a theme colour over a duration, 0 by default.
 */
interface CDJournalThemeAnimatable {
    fun setThemeColor(colorInfo: Pair<AppTheme, Int>, duration: Long = 0L)
}
