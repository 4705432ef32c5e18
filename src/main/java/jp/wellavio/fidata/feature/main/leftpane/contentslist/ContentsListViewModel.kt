/*
 * Holds the stack of contents the pane shows, exposed as LiveData and changed by push and select
 * calls. The sealed Contents classes implement the view's content interfaces, so the list can be
 * passed straight to showContentsList; ServerListContents is a single object, while item list and
 * ranking data also carry a title.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

interface ContentsListViewModel {

    sealed class Contents : ContentsListView.Content {

        object ServerListContents : Contents(), ContentsListView.ServerListContent

        data class ItemListContentsData(
            override val serverDeviceUdn: String,
            override val objectId: String,
            override val isMusicRootContainer: Boolean,
            override val isCDContainer: Boolean,
            val title: String
        ) : Contents(), ContentsListView.ItemListContent

        data class RankingContentsData(
            override val serverDeviceUdn: String,
            val title: String
        ) : Contents(), ContentsListView.RankingContent
    }

    val contentsList: LiveData<List<Contents>>

    fun loadContents()
    fun selectServer(serverDeviceUdn: String)
    fun selectServerDevice(serverDevice: OHDevice)
    fun pushItemListContents(contents: Contents.ItemListContentsData)
    fun pushRankingContents(contents: Contents.RankingContentsData)
}
