/*
 * Callbacks the presenter uses to drive the screen; the fragment maps each one to its header
 * widgets or to LocalPlaylistViewModel.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed

import jp.wellavio.fidata.feature.main.AppTheme

interface RecentlyPlayedTunesView {

  fun applyTheme(theme: AppTheme)

  fun close()

  fun showRendererProtocolInfo(renderersProtocolInfo: String)

  fun navigateBack()

  fun showFindRecentlyPlayedDialog()

  fun setAllChecked(checked: Boolean)
}
