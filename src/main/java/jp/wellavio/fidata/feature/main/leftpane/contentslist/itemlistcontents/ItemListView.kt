package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.RecoverableSecurityException
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContentsListContract.ContentsListException
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.CollectiveRegistrationInfo
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.TransferUsbMenuState as MenuState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

/**
 * Operations the item list screen must provide, plus the item shapes it shows.
 */
interface ItemListView {
    fun clearSelection()

    val isSelectionMode: Boolean

    fun setThemeColor(theme: AppTheme?)
    fun showItemCount(itemCount: Int)



    /**
     * When a played item starts, relative to what is already playing or queued.
     */
    enum class PlaybackTiming { NEW, NOW, NEXT, LATER }

    /**
     * Items are unselected unless an implementation overrides this.
     */
    interface SelectionState {
        fun isSelected(): Boolean = false
    }

    /** An entry of the item list: a container, an album, a song or the rankings. */
    interface ListItem

    interface AlbumItem : SelectionState {
        // UI Display Data
        val title: String
        val imageUrl: String
        val artistName: String
        val isCDContainer: Boolean
    }

    interface SongItem : SelectionState {
        val name: String
        val number: String?
        val protocolInfos: List<String>
        val duration: String?

        /**
         * An empty renderer string is treated as supporting everything. Otherwise any one matching
         * entry is enough. For example, "http-get:*:audio/flac:*" matches a renderer list
         * containing it.
         */
        fun supportsProtocol(renderersProtocolInfo: String): Boolean {
            if (renderersProtocolInfo.isEmpty()) {
                return true
            }
            // This is a substring match, not an exact match per protocolInfo entry.
            return protocolInfos.any { protocol -> renderersProtocolInfo.contains(protocol) }
        }

        val ohItem: OHItem
    }

    interface ContainerItem : SelectionState {
        val name: String
        val imageUrl: String
        val childCount: Int?
    }

    interface RankingItem : ContainerItem {
        /**
         * Ranking items always report as selected.
         */
        override fun isSelected(): Boolean = true
    }



    fun showRegistrationError(it: ItemRegistrationContract.RegistrationException.ErrorType)
    fun showOperationError(errorType: ItemOperationContract.OperationException.ErrorType)
    fun showTitle(title: String)
    fun showLoading()
    fun hideLoading()
    fun showProgress(progress: Int)
    fun showContainers(containers: List<ContainerItem>)
    fun showSelectionStates(items: List<SelectionState>)
    fun showRegistrationInfo(registrationInfo: CollectiveRegistrationInfo)
    fun showContentsListError(errorType: ContentsListException.ContentsListErrorType)
    fun setContainerChecked(
        ContainerItem: ContainerItem,
        checked: Boolean
    )
    fun showTrackInfo(containerItem: SongItem, containerTitle: String? = null)
    fun showPlaylistEntry(playlistAddingMode: String, invoke: String)
    fun showSongDetail(songItem: SongItem)
    fun showAlbumDetail(albumItem: AlbumItem)
    fun showStorages(storages: List<FidataFileApiStorage>)
    fun showDetails(tag1: String, tag2: String, tag3: String)
    fun applyUsbMenuStateA(
        state: MenuState,
        enabled: Boolean,
        otherState: MenuState
    )

    fun applyUsbMenuStateB(
        state: MenuState,
        enabled: Boolean,
        otherState: MenuState
    )

    fun applyUsbMenuStateC(
        state: MenuState,
        enabled: Boolean,
        otherState: MenuState
    )
    fun showMessage(message: String)
    fun onTitledItemTapped(titledItem: AlbumItem)
    fun onRecoverableSecurityException(e: RecoverableSecurityException)
}
