/*
 * Defines what the contents pane can display: a marker Content type with server list, item list
 * and ranking kinds, and the two calls the presenter makes.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist

interface ContentsListView {

    interface Content

    interface ServerListContent : Content

    interface ItemListContent : Content {
        val serverDeviceUdn: String
        val objectId: String
        val isMusicRootContainer: Boolean
        val isCDContainer: Boolean
    }

    interface RankingContent : Content {
        val serverDeviceUdn: String
    }

    fun showContentsList(contentsList: List<Content>)
    fun hideContentsPane()
}
