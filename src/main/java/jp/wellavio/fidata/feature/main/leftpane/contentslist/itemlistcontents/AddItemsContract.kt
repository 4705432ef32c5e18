/*
 * Declares the operations that add a list of OHItem entries to the queue, to a playlist or to a
 * new playlist, and a LiveData holding the outcome as a Result with a count.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import app.result.Result
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface AddItemsContract {
    fun addItemsToQueue(items: List<OHItem>)
    fun addItemsLater(items: List<OHItem>)
    fun addItemsToCurrentPlaylist(items: List<OHItem>)
    fun addItemsToNewPlaylist(items: List<OHItem>)
    fun addItemsAsNewPlaylistAndPlay(items: List<OHItem>, itemToPlay: OHItem? = null)

    val addItemsResult: LiveData<Result<AddItemsResultData>>

    data class AddItemsResultData(val count: Int)
}
