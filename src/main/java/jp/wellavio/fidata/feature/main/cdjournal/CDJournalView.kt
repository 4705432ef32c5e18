/*
 * Header view contract. setThemeColor's duration defaults to 0, which makes the color change take
 * effect at once.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.feature.main.AppTheme

interface CDJournalView {

    fun setThemeColor(colorInfo: Pair<AppTheme, Int>, duration: Long = 0)

    fun setTitle(title: String?)

    fun setSubtitle(subtitle: String?)

    fun setCoverImage(url: String?)
}
