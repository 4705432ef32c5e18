/*
 * Receives the fragment's header clicks; as a LifecycleObserver it is added to the fragment's
 * lifecycle in onCreate.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed

import androidx.lifecycle.LifecycleObserver

interface RecentlyPlayedTunesPresenter : LifecycleObserver {

  fun onBackButtonClick()

  fun onCloseButtonClick()

  fun onAllCheckButtonClick(checked: Boolean)

  fun onEditLocalPlaylistButtonClick()
}
