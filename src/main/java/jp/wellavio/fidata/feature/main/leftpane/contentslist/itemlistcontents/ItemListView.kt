/*
 * Declares the item list screen and the data shapes it shows: albums, songs, containers and
 * rankings, all built on SelectionState. The presenter calls its show and replace methods to
 * display lists, menus, errors, registration attention and transfer state. SongItem's
 * supportsProtocol compares a song's protocolInfos with the renderer's protocol string, which
 * reaches the view through onRendererProtocolInfo. Menu methods take TransferUsbMenuState values,
 * imported as MenuState. RecoverableSecurityException from the Android platform can be passed back
 * so the view can handle it.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.RecoverableSecurityException
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContentsListContract.ContentsListException
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.CollectiveRegistrationInfo
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.TransferUsbMenuState as MenuState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface ItemListView {
    fun onButtonsRefresh()

    fun isShowing(): Boolean

    fun setThemeColor(theme: AppTheme)
    fun setSpanCount(spanCount: Int)



    /**
     * Four timings for adding to a playlist, passed with song and album playlist actions.
     */
    enum class PlaybackTiming { NEW, NOW, NEXT, LATER }

    interface SelectionState {
        /**
         * Defaults to false, so only types that override it, such as RankingItem, report selection
         * without state of their own.
         */
        fun isSelected(): Boolean = false
    }

    /** An entry of the item list: a container, an album, a song or the rankings. */
    interface ListItem : SelectionState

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

        fun supportsProtocol(renderersProtocolInfo: String): Boolean {
            // An empty renderer string means no protocol information, so every song counts as
            // supported.
            if (renderersProtocolInfo.isEmpty()) {
                return true
            }
            // Substring match: the protocol "http-get:*:audio/flac:*" matches when it appears
            // anywhere in the renderer's comma-joined string.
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
         * A ranking entry always reports itself as selected.
         */
        override fun isSelected(): Boolean = true
    }



    fun showRegistrationError(it: ItemRegistrationContract.RegistrationException.ErrorType)
    fun showSongPlaylistAttention(errorType: ItemOperationContract.OperationException.ErrorType)
    fun onRendererProtocolInfo(renderersProtocolInfo: String)
    fun showLoading()
    fun hideLoading()
    fun showUsbTransferAttention(availableStorageCount: Int)
    fun replaceItems(containers: List<ContainerItem>)
    /**
     * Takes SelectionState rather than a single item type, so one list can hold albums, songs and
     * containers together.
     */
    fun replaceOpenHomeItems(items: List<SelectionState>)
    fun showRegistrationAttention(registrationInfo: CollectiveRegistrationInfo)
    fun showErrorMessage(errorType: ContentsListException.ContentsListErrorType)
    fun showNewPlaylistAttention(
        containerItem: ContainerItem,
        canShowMenu: Boolean
    )
    fun showSongMenu(songItem: SongItem, objectId: String? = null)
    fun showAlbumInfo(album: String, artist: String)
    fun showSongPlaylistAdd(songItem: SongItem)
    fun onAlbumPlaylistNecessity(albumItem: AlbumItem)
    fun showStorageSelection(storages: List<FidataFileApiStorage>)
    fun showFileOperation(from: String?, to: String?, operation: String?)
    /**
     * Takes the same three arguments as showContainerMenu and showAlbumMenu, including a second
     * MenuState named isLocal.
     */
    fun showAddToPlaylistResult(
        transferUsbMenuState: MenuState,
        canShowMenu: Boolean,
        isLocal: MenuState
    )

    fun showContainerMenu(
        transferUsbMenuState: MenuState,
        canShowMenu: Boolean,
        isLocal: MenuState
    )

    fun showAlbumMenu(
        transferUsbMenuState: MenuState,
        canShowMenu: Boolean,
        isLocal: MenuState
    )
    fun showOverwriteConfirm(filename: String)
    fun onTitledItemTapped(titledItem: AlbumItem)
    fun onRecoverableSecurityException(e: RecoverableSecurityException)
}
