/*
 * Callbacks that push a theme pair, per-path progress and a loading flag to the UI.
 */
package jp.wellavio.fidata.feature.main.musicstore

import jp.wellavio.fidata.feature.main.AppTheme

interface MusicStoreUiCallback {
    fun setThemeColor(theme: Pair<AppTheme, Int>)

    fun showProgress(relPath: String, i: Int)

    fun setLoading(loading: Boolean)
}
