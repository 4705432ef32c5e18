package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.AlbumItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.ContainerItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.PlaybackTiming
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.RankingItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.SongItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.CollectiveRegistrationInfo

/**
 * Callbacks for user actions in the item list. As a LifecycleObserver, it can be registered with a
 * lifecycle.
 */
interface ItemListContentsView2 : LifecycleObserver {

    fun onContainerRemoveRequested(item: ContainerItem)
    fun onContainerAddRequested(item: ContainerItem)
    fun onItemCountChanged(count: Int)
    fun onAlbumRemoveRequested(item: AlbumItem)
    fun onAlbumChecked(albumItem: AlbumItem, checked: Boolean)
    fun onSongRemoveRequested(item: SongItem)
    fun onShuffleRequested()
    fun onSelectAllRequested()
    /**
     * The flags travel with the checked container so menu entries can be enabled or disabled
     * without another lookup.
     */
    fun onContainerChecked(containerItem: ContainerItem, canPlay: Boolean, canEdit: Boolean)
    fun onContainerAddToQueue(item: ContainerItem)

    fun dismissMenu()
    fun canShowSongMenu(item: SongItem): Boolean
    fun canShowAlbumMenu(item: AlbumItem): Boolean
    fun canShowContainerMenu(item: ContainerItem): Boolean
    fun onSongChecked(item: SongItem, checked: Boolean)
    /**
     * Returns null when there are no extras for the item.
     */
    fun getSongExtras(item: SongItem): android.os.Bundle?
    fun getAlbumExtras(item: AlbumItem): android.os.Bundle?
    fun onAlbumDetailRequested(item: AlbumItem)
    fun onSongDetailRequested(item: SongItem)
    fun onContainerDetailRequested(item: ContainerItem)
    fun onContainerLongTapped(item: ContainerItem)
    fun onAlbumLongTapped(item: AlbumItem)
    fun onSongLongTapped(item: SongItem)
    fun onContainerMenuTapped(item: ContainerItem)

    fun onSearchRequested()
    fun onStorageSelected(storage: FidataFileApiStorage)
    fun onRefresh()
    fun onPlayAllRequested()
    fun onRetry()
    fun onDestroy()

    /**
     * timing selects NEW, NOW, NEXT or LATER from PlaybackTiming.
     */
    fun onSongPlayRequested(item: SongItem, timing: PlaybackTiming)
    fun onAlbumPlayRequested(albumItem: AlbumItem, timing: PlaybackTiming)
    fun onSongTapped(item: SongItem)
    fun onContainerTapped(item: ContainerItem)
    fun onAlbumPlayNow(item: AlbumItem)
    fun onSongPlayNow(item: SongItem)
    fun onAlbumTapped(albumItem: AlbumItem)
    fun onSongAddRequested(item: SongItem)
    fun onSongShareRequested(item: SongItem)
    fun onAlbumAddRequested(item: AlbumItem)
    fun onContainerPlayRequested(item: ContainerItem)
    fun onContainerPlayNow(item: ContainerItem)
    fun onRankingTapped(item: RankingItem)
    /**
     * Opens the dialog that leads to registering every item under containerObjectId on the given
     * server device.
     */
    fun showRegisterDialog(serverDeviceUdn: String, containerObjectId: String, isSetFlag: Boolean, isAddFlag: Boolean)

    /**
     * Receives the batch that AddItemsViewModel publishes, meaning the items together with their
     * adding mode.
     */
    fun onRegistrationInfo(registrationInfoA: CollectiveRegistrationInfo)
}
