package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import androidx.lifecycle.LiveData

/**
 * Extends PlaylistContentsState, so implementers must also provide its members.
 */
interface PlaylistContentsView : PlaylistContentsState {
    fun showItems(items: List<PlaylistContentsState.PlaylistItem>)

    val playlistName: LiveData<String>

    /**
     * 楽曲のオプションメニューを表示する。
     *
     * @param items       表示するトラックリスト
     * @param actionItem  アクション対象トラック
     */
    fun showItemMenu(
        items: List<PlaylistContentsState.PlaylistItem>,
        actionItem: PlaylistContentsState.PlaylistItem
    )
}
