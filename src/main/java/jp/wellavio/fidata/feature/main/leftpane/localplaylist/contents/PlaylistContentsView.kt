/*
 * View contract that extends PlaylistContentsState with the playlist name as LiveData. It adds
 * requests to remove a list of playlist items, or to move them with an optional target item.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import androidx.lifecycle.LiveData

interface PlaylistContentsView : PlaylistContentsState {
    fun removeTrackItems(items: List<PlaylistContentsState.PlaylistItem>)

    val localPlaylistName: LiveData<String>

    /**
     * 楽曲のオプションメニューを表示する。
     *
     * @param items       表示するトラックリスト
     * @param actionItem  アクション対象トラック
     */
    fun moveTrackItems(
        items: List<PlaylistContentsState.PlaylistItem>,
        actionItem: PlaylistContentsState.PlaylistItem?
    )
}
