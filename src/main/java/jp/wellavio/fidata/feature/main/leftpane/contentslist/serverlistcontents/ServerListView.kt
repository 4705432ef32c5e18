/*
 * Defines what the presenter can ask of the server list view, plus ServerItemList, the group type
 * that the fragment builds and passes to the adapter.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import jp.wellavio.fidata.feature.main.AppTheme

/**
 * サーバーリスト表示領域のViewのインターフェース。
 *
 * 状態に対するView操作を定義する
 * View種別：View
 */
interface ServerListView {
    /**
     * アダプターに渡すサーバー項目のグループ。
     */
    class ServerItemList {
        /**
         * Items can be appended only through add; reads go through itemsView, which is the same
         * list seen as read-only.
         */
        private val items: MutableList<ServerListItem> = ArrayList()
        private val itemsView: List<ServerListItem> = items
        fun add(item: ServerListItem) {
            items += item
        }

        /**
         * index must be in 0 until size(); any other value throws from the backing ArrayList.
         */
        operator fun get(index: Int): ServerListItem = itemsView[index]

        fun size(): Int = itemsView.size

        fun isEmpty(): Boolean = itemsView.isEmpty()
    }

    /**
     * サーバーリストの項目インターフェース。
     */
    interface ServerListItem {
        /**
         * 項目の名前.
         */
        val name: String

        /**
         * 項目の画像URL.
         */
        val imageUrl: String?
    }

    /**
     * サーバー一覧を表示する。
     *
     * @param serverList サーバーリスト.
     */
    fun setServerList(serverList: List<ServerListItem>)

    /**
     * 表示カラム数を変更する。
     */
    fun scrollToColumn(columnNum:Int)

    /**
     * テーマカラーをセットする.
     *
     * @param fidataAppTheme テーマカラーの色.
     */
    fun setThemeColor(fidataAppTheme: AppTheme)
}
