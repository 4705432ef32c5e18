package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LifecycleObserver

/**
 * サーバーリスト表示領域のプレゼンター。
 *
 * Main画面で表示するサーバーリストの状態管理
 * View種別：MVP
 */
interface ServerListContentsPresenter : LifecycleObserver {
    /**
     * RecyclerViewのカラム数の変更が入ったイベントのコールバック。
     *
     * @param columnCount カラム数.
     */
    fun onColumnCountChanged(columnCount: Int)

    /**
     * サーバーリストの項目を選択した際のクリックイベントのコールバック。
     *
     * @param item サーバーリストの項目.
     */
    fun onServerSelected(item: ServerListView.ServerListItem)
}
