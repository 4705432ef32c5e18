/*
 * Adds to EditablePlaylistContents an event with no payload that the presenter uses to reset the
 * all-check button.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed

import androidx.lifecycle.LiveData

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.EditablePlaylistContents

interface RecentlyPlayedTunesViewModel : EditablePlaylistContents {

  val newTrackItemsEvent: LiveData<Void>
}
