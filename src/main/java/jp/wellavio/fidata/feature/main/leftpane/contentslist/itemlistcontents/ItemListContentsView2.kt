/*
 * Defines the callbacks that the item list screen forwards to its presenter: clicks, long clicks,
 * menus and playlist actions for containers, albums and songs, plus USB and local transfers,
 * downloads and deletions. It also receives the answers to dialogs the view shows, such as storage
 * choice, overwrite, abort and security-exception retry. It extends LifecycleObserver, so an
 * implementation can be registered with an Android lifecycle. onAddAll receives the
 * CollectiveRegistrationInfo that AddItemsViewModel posts after registerItems.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.AlbumItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.ContainerItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.PlaybackTiming
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.RankingItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.SongItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.CollectiveRegistrationInfo

interface ItemListContentsView2 : LifecycleObserver {

    fun onContainerRemoveClick(item: ContainerItem)
    fun onShowArtistAlbum(item: ContainerItem)
    fun onSpanCountChanged(count: Int)
    fun onDeleteAlbumDownload(item: AlbumItem)
    /**
     * isNewPlaylist separates adding to a new playlist from adding to an existing one;
     * onContainerPlaylistAdd also takes isCd.
     */
    fun onAlbumPlaylistAdd(albumItem: AlbumItem, isNewPlaylist: Boolean)
    fun onDeleteSong(item: SongItem)
    fun onUsbTransferAttentionConfirmed()
    fun onOverwriteAll()
    fun onContainerPlaylistAdd(containerItem: ContainerItem, isNewPlaylist: Boolean, isCd: Boolean)
    fun onAddContainerToPlaylist(item: ContainerItem)

    fun onContainerMenuDismissed()
    /**
     * Returns a Boolean per song; the album form below does the same for AlbumItem.
     */
    fun isSongSelectable(item: SongItem): Boolean
    fun isAlbumSelectable(item: AlbumItem): Boolean
    fun onContainerLongClick(item: ContainerItem): Boolean
    fun onSongPlaylistAdd(item: SongItem, isNewPlaylist: Boolean)
    /**
     * Builds the android.os.Bundle for a drag of a song; createAlbumDragBundle does the same for
     * an album.
     */
    fun createSongDragBundle(item: SongItem): android.os.Bundle
    fun createAlbumDragBundle(item: AlbumItem): android.os.Bundle
    fun onAlbumInfo(item: AlbumItem)
    fun onSongDetail(item: SongItem)
    fun onCdAction(item: ContainerItem)
    fun onContainerTransferTarget(item: ContainerItem)
    fun onAlbumActionMenu(item: AlbumItem)
    fun onSongActionMenu(item: SongItem)
    fun onTransferContainerLocal(item: ContainerItem)

    /**
     * Both this and onItemsBound are plain notifications that take no arguments.
     */
    fun onItemsBound()
    fun onStorageSelected(storage: FidataFileApiStorage)
    fun onOverwrite()
    fun onAbort()
    fun retryAfterRecoverableSecurityException()
    fun onBackGesture()

    /**
     * timing is one of the four ItemListView.PlaybackTiming values: NEW, NOW, NEXT or LATER.
     */
    fun onSongPlaylistMode(item: SongItem, timing: PlaybackTiming)
    fun onAlbumPlaylistMode(albumItem: AlbumItem, timing: PlaybackTiming)
    fun onSongClick(item: SongItem)
    fun onContainerClick(item: ContainerItem)
    fun onTransferAlbumUsb(item: AlbumItem)
    fun onTransferSongUsb(item: SongItem)
    fun onAlbumClick(albumItem: AlbumItem)
    fun onDownloadSong(item: SongItem)
    fun onSongFileOp(item: SongItem)
    fun onDownloadAlbum(item: AlbumItem)
    fun onPlayAllContainer(item: ContainerItem)
    fun onTransferContainerUsb(item: ContainerItem)
    fun openRanking(item: RankingItem)
    /**
     * Loads the items under containerObjectId on the given server device.
     */
    fun loadContents(serverDeviceUdn: String, containerObjectId: String, isMusicRootContainer: Boolean, isCdContainer: Boolean)

    /**
     * The argument carries the collected OHItem list together with the AddingMode passed to
     * registerItems.
     */
    fun onAddAll(registrationInfoA: CollectiveRegistrationInfo)
}
