/*
 * Presents a list of albums, songs, containers and rankings from one media server. It turns taps,
 * menu choices and drags into calls on injected view models, and turns those view models' LiveData
 * results back into calls on the view. loadContents must run first, because every handler and each
 * ON_CREATE setup method reads the server UDN and container ID it stores, and the lateinit fields
 * throw if read earlier. Many user actions only start a request, and an observer registered at
 * ON_CREATE finishes the work when the result arrives. Rx subscriptions share one
 * CompositeDisposable, which is cleared at ON_DESTROY.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import javax.inject.Inject
import android.app.Application
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.material.snackbar.Snackbar

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import app.cache.provider.FidataRpc
import app.cache.provider.RippingApiClient
import app.preferences.PlayerController
import app.result.Result
import app.core.Option
import app.core.SchedulerProvider

import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController.AddingMode as PlaylistMode
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fileoperation.StorageLocation
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainActivity
import jp.wellavio.fidata.feature.main.MainScreenView as MainContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource.AddingMode
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.AlbumItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.ContainerItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.PlaybackTiming as PlaylistAddingMode
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.RankingItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.SongItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ListItemData.AlbumItemData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ListItemData.ContainerItemData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ListItemData.RankingItemData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ListItemData.SongItemData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ItemListData.ContainerItemListData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ItemListData.MixedItemListData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.MenuType

import timber.log.Timber

/**
 * 楽曲リスト画面のPresenter
 */
class ItemListContentsPresenterImpl @Inject constructor(
  private val app: Application,
  private val contentsListPresenter: ContentsListPresenter,
  private val view: ItemListView,
  private val itemListDataViewModel: ItemListViewModel3,
  private val playlistControlViewModel: AddItemsContract,
  private val currentAddingModeViewModel: CurrentAddingModeSource,
  private val newPlaylistAttentionDialogViewModel: NecessityDialogViewModel,
  private val contentsListMenuDialogViewModel: TransferUsbMenuContract,
  private val usbTransferViewModel: ContentsListContract,
  private val collectiveRegistrationViewModel: ItemRegistrationContract,
  private val appThemeViewModel: ItemListState,
  private val containerGridScaleViewModel: ItemCountHolder,
  private val fidataControllerRepository: PlayerController,
  private val fidataRpc: FidataRpc,
  private val cdrippingAPI: RippingApiClient,
  private val schedulerProvider: SchedulerProvider,
  private val downloadViewModel: ItemListContentsView
) : ItemListContentsView2 {

  /** 確認応答の送り先がダウンロードか */
  private var downloadMode = false

  /** デバイスのUDN */
  private lateinit var serverDeviceUdn: String

  /** コンテナのID */
  private lateinit var containerObjectId: String

  /** サブフォルダの内容を含むか */
  private var includeChildren: Boolean = false

  /** Viewへの参照 */
  private lateinit var mainView: MainContract

  /** 深い階層の曲も表示するモード */
  private var isRecursive: Boolean = false

  /**
   * The download progress Snackbar currently on screen, or null when none is shown;
   * showDownloadProgress creates it and dismissSnackbar clears it.
   */
  private var snackbar: Snackbar? = null
  /**
   * Collects the Rx subscriptions for the song detail, file operation and CD tray calls so that
   * releaseSubscriptions can drop them all at once.
   */
  private val disposables = CompositeDisposable()

  /**
   * コンテントリストを設定する。
   * @param serverDeviceUdn DMSのUDN
   * @param containerObjectId コンテナID
   */
  override fun loadContents(
    serverDeviceUdn: String,
    containerObjectId: String,
    includeChildren: Boolean,
    isRecursive: Boolean
  ) {
    // Only stores the values; nothing is fetched here. The request is made later by
    // initItemListViewModel at ON_CREATE, which reads these fields, so this call must come before
    // the lifecycle reaches ON_CREATE.
    this.serverDeviceUdn = serverDeviceUdn
    // An empty container ID is replaced by "0", so loadContents(udn, "", ...) asks for container
    // "0"; any other value is kept unchanged.
    this.containerObjectId = if (containerObjectId == "") "0" else containerObjectId
    this.includeChildren = includeChildren
    this.isRecursive = isRecursive
  }

  override fun openRanking(rankingItem: RankingItem) {
    // The cast accepts only RankingItemData; any other RankingItem implementation throws
    // ClassCastException here.
    val item = rankingItem as RankingItemData
    contentsListPresenter.onRankingSelected(serverDeviceUdn, item.name)
  }

  override fun onAlbumInfo(albumItem: AlbumItem) {
    // アルバムの詳細ダイアログを表示
    view.onTitledItemTapped(albumItem)
  }

  override fun onAlbumPlaylistAdd(
    albumItem: AlbumItem,
    hasNecessityDialogChecked: Boolean
  ) {
    // The flag is stored inverted: if the user ticked the checkbox (true), false is stored; if
    // not, true is stored. The album's items then go straight into a new playlist, without another
    // necessity check.
    newPlaylistAttentionDialogViewModel.setShouldShowDialog(!hasNecessityDialogChecked)
    val item = albumItem as AlbumItemData
    playlistControlViewModel.addItemsToNewPlaylist(item.items)
  }

  override fun onAlbumPlaylistMode(albumItem: AlbumItem, type: PlaylistAddingMode) {
    val targetList = (albumItem as AlbumItemData).items
    when (type) {
      // NEW does not add anything yet. It asks the dialog view model whether the attention dialog
      // is needed, and NewPlaylistObserver acts on the answer. NOW, NEXT and LATER pass the
      // album's item list to the playlist view model at once.
      PlaylistAddingMode.NEW -> newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(albumItem)
      PlaylistAddingMode.NOW -> playlistControlViewModel.addItemsToQueue(targetList)
      PlaylistAddingMode.NEXT -> playlistControlViewModel.addItemsToCurrentPlaylist(targetList)
      PlaylistAddingMode.LATER -> playlistControlViewModel.addItemsLater(targetList)
    }
  }

  override fun onAlbumClick(albumItem: AlbumItem) {
    // The adding mode is not applied here. The loaded mode comes back through
    // currentAddingModeEvents, and AddingModeObserver dispatches it together with this album.
    currentAddingModeViewModel.loadCurrentAddingMode(albumItem)
  }

  override fun onTransferAlbumUsb(albumItem: AlbumItem) {
    // Resets the menu dialog state before sending every item of the album to the USB transfer view
    // model for this server.
    contentsListMenuDialogViewModel.reset()
    val targetList = (albumItem as AlbumItemData).items
    usbTransferViewModel.addItems(serverDeviceUdn, targetList)
  }

  override fun onAlbumActionMenu(albumItem: AlbumItem) {
    // Only asks for the album menu. The menu itself is shown when getMenuDialogInfo emits, in
    // initContentsListMenuDialogViewModel.
    contentsListMenuDialogViewModel.onMenuSelected(MenuType.Album, serverDeviceUdn)
  }

  override fun isAlbumSelectable(albumItem: AlbumItem): Boolean {
    // Also requests the album menu as a side effect, then always reports the item as selectable.
    contentsListMenuDialogViewModel.onMenuSelected(MenuType.Album, serverDeviceUdn)
    return true
  }

  override fun onDeleteAlbumDownload(albumItem: AlbumItem) {
    contentsListMenuDialogViewModel.reset()
    val targetList = (albumItem as AlbumItemData).items
    // Gives all of the album's items to the download view model's replaceOpenHomeItems for this
    // server, after resetting the menu state.
    downloadViewModel.replaceOpenHomeItems(serverDeviceUdn, targetList)
  }

  override fun onDownloadAlbum(albumItem: AlbumItem) {
    contentsListMenuDialogViewModel.reset()
    val targetList = (albumItem as AlbumItemData).items
    // Gives all of the album's items to the download view model's addItemsToOpenHome for this
    // server, after resetting the menu state.
    downloadViewModel.addItemsToOpenHome(serverDeviceUdn, targetList)
  }

  override fun onContainerPlaylistAdd(
    containerItem: ContainerItem,
    hasNecessityDialogChecked: Boolean,
    includeChildren: Boolean
  ) {
    // Stores the inverted checkbox value, then registers the whole container in NEW mode. The
    // includeChildren argument of this call is passed on, not the field set by loadContents.
    newPlaylistAttentionDialogViewModel.setShouldShowDialog(!hasNecessityDialogChecked)
    val item = containerItem as ContainerItemData
    collectiveRegistrationViewModel.registerItems(
      serverDeviceUdn,
      item.item.objectId,
      toPlaylistMode(AddingMode.NEW),
      includeChildren
    )
  }

  override fun onContainerClick(containerItem: ContainerItem) {
    val item = containerItem as ContainerItemData
    // Opening a sub-container passes on the includeChildren value stored by loadContents, so the
    // child list keeps the same setting.
    contentsListPresenter.onContainerSelected(
      serverDeviceUdn,
      item.item,
      includeChildren
    )
  }

  override fun onAddContainerToPlaylist(containerItem: ContainerItem) {
    contentsListMenuDialogViewModel.reset()
    // The mode is loaded for the container; AddingModeObserver then either asks for the
    // new-playlist dialog or registers the container in the chosen mode.
    currentAddingModeViewModel.loadCurrentAddingMode(containerItem)
  }

  override fun onContainerTransferTarget(containerItem: ContainerItem) {
    contentsListMenuDialogViewModel.reset()
    val item = containerItem as ContainerItemData
    // Passes the server UDN and the container's object ID to the download view model's
    // setItemName.
    downloadViewModel.setItemName(
      serverDeviceUdn,
      item.item.objectId
    )
  }

  override fun onPlayAllContainer(containerItem: ContainerItem) {
    contentsListMenuDialogViewModel.reset()
    // Same as onAddContainerToPlaylist, but passes true as the extra argument to
    // loadCurrentAddingMode.
    currentAddingModeViewModel.loadCurrentAddingMode(containerItem, true)
  }

  override fun onTransferContainerUsb(containerItem: ContainerItem) {
    contentsListMenuDialogViewModel.reset()
    val item = containerItem as ContainerItemData
    // Starts the USB transfer flow for the container's object ID. The loading observer in
    // initUsbTransferViewModel continues the flow.
    usbTransferViewModel.loadContents(
      serverDeviceUdn,
      item.item.objectId
    )
  }

  override fun onTransferContainerLocal(containerItem: ContainerItem) {
    contentsListMenuDialogViewModel.reset()
    val item = containerItem as ContainerItemData
    // Starts a local download of the container by its object ID. Progress and confirmation come
    // back through the observers set up in initDownloadViewModel.
    downloadViewModel.addContainerItems(serverDeviceUdn, item.item.objectId)
  }

  /**
   * コンテナの詳細情報要求処理
   */
  override fun onShowArtistAlbum(containerItem: ContainerItem) {
    // コンテナの詳細ダイアログ表示要求
    contentsListMenuDialogViewModel.reset()
    // The dialog shows the album and artist fields of the container's underlying item.
    val item = containerItem as ContainerItemData
    view.showAlbumInfo(
      item.item.album,
      item.item.artist
    )
  }

  override fun onContainerLongClick(containerItem: ContainerItem): Boolean {
    // Requests the container menu and always consumes the long click by returning true.
    contentsListMenuDialogViewModel.onMenuSelected(MenuType.Container, serverDeviceUdn)
    return true
  }

  override fun onContainerRemoveClick(containerItem: ContainerItem) {
    // ダイアログを表示
    contentsListMenuDialogViewModel.onMenuSelected(MenuType.Container, serverDeviceUdn)
  }

  override fun onBackGesture() {
    // Passes the back gesture up to the parent contents list presenter, which handles closing.
    contentsListPresenter.onCloseRequested()
  }

  override fun onSongPlaylistAdd(songItem: SongItem, hasNecessityDialogChecked: Boolean
  ) {
    // The checkbox value is stored inverted, as in the album case, before the playlist is built.
    newPlaylistAttentionDialogViewModel.setShouldShowDialog(!hasNecessityDialogChecked)
    val item = songItem as SongItemData
    val album = item.albumItem
    // When the song carries album data, the whole album becomes the new playlist. For example,
    // tapping track 3 of a 10-track album queues all 10 tracks and starts at track 3. Without
    // album data the list is just this song.
    val targetList: List<OHItem> = when (album) {
      is AlbumItemData -> album.items
      else -> listOf(item.ohItem)
    }
    playlistControlViewModel.addItemsAsNewPlaylistAndPlay(targetList, item.ohItem)
  }

  override fun onSongActionMenu(songItem: SongItem) {
    contentsListMenuDialogViewModel.onMenuSelected(MenuType.Song, serverDeviceUdn)
  }

  /**
   * 楽曲の詳細情報選択処理
   * @param songItem 楽曲情報
   */
  override fun onSongDetail(songItem: SongItem) {
    // The detail menu is enriched with a path only when the item maps to a device that is the
    // target device; otherwise the menu is shown at once with the list's own data.
    val item = (songItem as SongItemData).ohItem
    val device = fidataControllerRepository.getDeviceForItem(item)
    if (device?.isTargetDevice == true) {
      // The RPC runs on the io scheduler and its result is handled on the main thread, so the view
      // is touched only from the main thread. The empty error consumer in subscribe keeps the
      // failure, already handled by doOnError, from reaching RxJava's global error handler.
      fidataRpc.getPathWithType(
        device.location,
        item.objectId
      )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess { this.onSongInfoLoaded(songItem, it) }
        .doOnError { this.onSongInfoError(songItem, it) }
        .subscribe({ }, { })
        .addTo(disposables)
    } else {
      // DMSから情報が取得できなかった場合コンテントリストの情報を適用
      view.showSongMenu(songItem)
    }

    // Logged right away on both branches, before any RPC result arrives.
    Timber.d("onSongDetailSelected() songItem=$songItem")
  }

  /**
   * Song詳細情報取得処理; 取得成功
   * @param songInfo 取得した楽曲詳細
   */
  private fun onSongInfoLoaded(songItem: SongItem, songInfo: Pair<String, StorageLocation>) {
    // Only the first part of the pair, the path string, reaches the view; the StorageLocation is
    // not used here.
    view.showSongMenu(songItem, songInfo.first)
  }

  /**
   * Song詳細情報取得処理; 取得失敗
   */
  @Suppress("UNUSED_PARAMETER")
  private fun onSongInfoError(songItem: SongItem, e: Throwable) {
    // On failure the menu still opens, but without the path, the same as when no target device is
    // found.
    view.showSongMenu(songItem)
  }

  override fun isSongSelectable(songItem: SongItem): Boolean {
    // Also requests the song menu as a side effect, then always reports the song as selectable.
    contentsListMenuDialogViewModel.onMenuSelected(MenuType.Song, serverDeviceUdn)
    return true
  }

  override fun onSongPlaylistMode(songItem: SongItem, type: PlaylistAddingMode) {
    // Unlike onSongPlaylistAdd, each mode here acts on this single song only, not on its album.
    val targetList = listOf((songItem as SongItemData).ohItem)
    when (type) {
      // NEW is routed through the necessity check, and NewPlaylistObserver finishes the work. The
      // other modes add the one-song list immediately.
      PlaylistAddingMode.NEW -> newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(songItem)
      PlaylistAddingMode.NOW -> playlistControlViewModel.addItemsToQueue(targetList)
      PlaylistAddingMode.NEXT -> playlistControlViewModel.addItemsToCurrentPlaylist(targetList)
      PlaylistAddingMode.LATER -> playlistControlViewModel.addItemsLater(targetList)
    }
  }

  override fun onSongClick(songItem: SongItem) {
    // The chosen mode comes back through AddingModeObserver, which turns the song into a one-item
    // list.
    currentAddingModeViewModel.loadCurrentAddingMode(songItem)
  }

  override fun onTransferSongUsb(songItem: SongItem) {
    contentsListMenuDialogViewModel.reset()
    val targetList = listOf((songItem as SongItemData).ohItem)
    // Sends a one-item list to the USB transfer view model, after resetting the menu state.
    usbTransferViewModel.addItems(serverDeviceUdn, targetList)
  }

  override fun onDownloadSong(songItem: SongItem) {
    contentsListMenuDialogViewModel.reset()
    val targetList = listOf((songItem as SongItemData).ohItem)
    // Sends a one-item list to addItemsToOpenHome for this server.
    downloadViewModel.addItemsToOpenHome(serverDeviceUdn, targetList)
  }

  override fun onDeleteSong(songItem: SongItem) {
    contentsListMenuDialogViewModel.reset()
    val targetList = listOf((songItem as SongItemData).ohItem)
    // Sends a one-item list to replaceOpenHomeItems for this server.
    downloadViewModel.replaceOpenHomeItems(serverDeviceUdn, targetList)
  }

  override fun onStorageSelected(storage: FidataFileApiStorage) {
    // Once a storage is chosen, the transfer is retried and the playlist refreshed through
    // refreshUsbView.
    usbTransferViewModel.setStorage(storage)
    refreshUsbView()
  }

  /**
   * USB転送先の選択処理（1件のみなら自動選択）
   */
  override fun onUsbTransferAttentionConfirmed() {
    // Called when the user confirms the attention dialog, and also directly by the loading and
    // hasMore observers.
    val storages = contentsListMenuDialogViewModel.getStorageList()
    // With exactly one storage, it is selected without asking. With none or with two or more, the
    // view is asked to show a selection for that list, and onStorageSelected continues from there.
    if (storages.size == 1) {
      usbTransferViewModel.setStorage(storages.first())
      refreshUsbView()
    } else {
      view.showStorageSelection(storages)
    }
  }

  override fun onContainerMenuDismissed() {
    // Dismissing the menu resets the menu view model so that no stale menu state remains.
    contentsListMenuDialogViewModel.reset()
  }

  override fun onItemsBound() {
    // Each time the items are bound, the view refreshes its buttons.
    view.onButtonsRefresh()
  }

  override fun retryAfterRecoverableSecurityException() {
    // Resets the download view model; this is the whole retry step after a recoverable security
    // exception.
    downloadViewModel.reset()
  }

  override fun onSongFileOp(songItem: SongItem) {
    val item = (songItem as SongItemData).ohItem
    // Returns silently when no device maps to the item. Unlike onSongDetail, isTargetDevice is not
    // checked here.
    val device = fidataControllerRepository.getDeviceForItem(item) ?: return

    // The same path lookup as in onSongDetail, but a failure is swallowed by ignoreError and
    // nothing is shown.
    fidataRpc.getPathWithType(
      device.location,
      item.objectId
    )
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSuccess { onFileTransferResult(it) }
      .doOnError { ignoreError(it) }
      .subscribe({ }, { })
      .addTo(disposables)
  }

  /**
   * ファイル転送結果反映
   */
  private fun onFileTransferResult(p: Pair<String, StorageLocation>) {
    // The view receives the server UDN, the storage location's path and the path string, in that
    // order.
    view.showFileOperation(
      serverDeviceUdn,
      p.second.path,
      p.first
    )
  }

  /**
   * エラーは無視する
   */
  @Suppress("UNUSED_PARAMETER")
  private fun ignoreError(e: Throwable) {
  }

  /**
   * usb表示の更新処理
   */
  fun refreshUsbView() {
    // Retries the USB transfer with the current storage, then asks the controller to refresh its
    // playlist.
    usbTransferViewModel.retry()
    fidataControllerRepository.refreshPlaylist()
  }

  override fun onSpanCountChanged(scale: Int) {
    // The new span count is stored in the grid scale view model. The view only changes through
    // initContainerGridScaleViewModel's observer.
    containerGridScaleViewModel.setItemCount(scale)
  }

  /**
   * ViewModel初期化
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initItemListViewModel(lifecycleOwner: LifecycleOwner) {
    // Runs at ON_CREATE and reads serverDeviceUdn and containerObjectId, so loadContents must
    // already have been called.
    val itemListViewModel = itemListDataViewModel

    // 取得結果の監視登録
    val listWatcher = object : Observer<Result<ItemListViewModel3.ItemListData>> {
      // Only successful results reach the view. Container lists go to replaceItems and mixed lists
      // to replaceOpenHomeItems; any other result, or any other data type, is ignored.
      override fun onChanged(result: Result<ItemListViewModel3.ItemListData>?) {
        result?.let {
          if (it is Result.Success) {
            val itemData = it.data
            if (itemData is ContainerItemListData) {
              view.replaceItems(itemData.itemList)
            } else if (itemData is MixedItemListData) {
              view.replaceOpenHomeItems(itemData.itemList)
            }
          }
        }
      }
    }

    // LiveDataオブジェクトの取得
    val itemListLiveData = itemListViewModel.itemListResult

    // If the LiveData already holds a value, this observer receives it once the owner is active,
    // so no new request is needed.
    itemListLiveData.observe(lifecycleOwner, listWatcher)

    // 未取得の場合のみデータ取得実行
    if (itemListLiveData.value == null) {
      // The request is made only when no result is held yet, which avoids reloading a list that is
      // already loaded when the presenter is set up again.
      itemListViewModel.openRegistrationDialog(
        serverDeviceUdn,
        containerObjectId,
        includeChildren,
        isRecursive
      )
    }

    // コンテナ指定のアップデート通知登録
    val containerListener =
      Observer<String> {
        // Updates are ignored while the view is not showing. The value is a comma-separated list
        // of container IDs.
        if (it != null && view.isShowing()) {
          // The split is exact and does not trim spaces. With "12,34" and containerObjectId "34"
          // the list reloads; with "12,345" or "12, 34" it does not.
          val containerList = it.split(",")
          if (containerList.contains(containerObjectId)) {
            itemListViewModel.openRegistrationDialog(
              serverDeviceUdn,
              containerObjectId,
              includeChildren,
              isRecursive
            )
          }
        }
      }
    // Reloads use the same four arguments as the first request, so the list keeps its recursive
    // and child settings.
    itemListViewModel.subtitle.observe(lifecycleOwner, containerListener)

    // 共通コンテナのアップデート通知登録
    val foundCommonContainerListener =
      Observer<String> {
        if (it != null) {
          // Any non-null value is passed to the view unchanged.
          view.onRendererProtocolInfo(it)
        }
      }
    itemListViewModel.title2.observe(lifecycleOwner, foundCommonContainerListener)
  }

  /**
   * プレイリスト追加独自設定のViewModel
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
  fun initPlaylistControlViewModel(lifecycleOwner: LifecycleOwner) {
    // This observer only logs the number of added items; the view is not updated from here.
    playlistControlViewModel.addItemsResult
      .observe(
          lifecycleOwner,
          PlaylistControlObserver()
      )
  }

  /**
   * 新規プレイリスト作成時の注意ダイアログ結果監視
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initAttentionDialogForCreatingNewPlaylistViewModel(lifecycleOwner: LifecycleOwner) {
    val newPlaylistAttentionViewModel = newPlaylistAttentionDialogViewModel
    // The value already held at registration is handed to the observer, so a sticky value replayed
    // on observe is not treated as a new event.
    val resultLiveData = newPlaylistAttentionViewModel.necessityResult

    // 登録時点の値は通知対象外とする
    resultLiveData.observe(lifecycleOwner, NewPlaylistObserver(resultLiveData.value, this))
  }

  /**
   * 追加モード選択の監視
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initCurrentAddingModeViewModel(lifecycleOwner: LifecycleOwner) {
    val currentAddingModeViewModel = currentAddingModeViewModel
    // The same skip-the-current-value pattern is used here, so a replayed adding mode is not
    // applied a second time.
    val resultLiveData = currentAddingModeViewModel.currentAddingModeEvents

    // 登録時点の値は通知対象外とする
    resultLiveData.observe(lifecycleOwner, AddingModeObserver(resultLiveData.value, this))
  }

  /**
   * USBへの転送設定処理
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initUsbTransferViewModel(lifecycleOwner: LifecycleOwner) {
    // Five observers are registered on the USB transfer view model. Those for the overwrite
    // confirmation and for the loading phase set downloadMode to false, so the later dialog
    // answers go to the USB flow.
    val usbTransferViewModel = usbTransferViewModel
    // 処理件数通知
    usbTransferViewModel.loading
      .observe(
          lifecycleOwner,
          object : Observer<Int?> {
            override fun onChanged(processingCount: Int?) {
              processingCount?.let {
                // Counts under 256 skip the attention dialog and go straight to choosing a
                // storage. For example, 255 goes on directly, while 256 shows the attention dialog
                // with that count.
                if (it < 256) {
                  onUsbTransferAttentionConfirmed()
                } else {
                  view.showUsbTransferAttention(it)
                }
              }
            }
          }
      )

    // エラー通知
    usbTransferViewModel.error
      .observe(
          lifecycleOwner,
          object : Observer<ContentsListContract.ContentsListException.ContentsListErrorType?> {
            override fun onChanged(exception: ContentsListContract.ContentsListException.ContentsListErrorType?) {
              exception?.let {
                // The error type is passed to the view unchanged.
                view.showErrorMessage(exception)
              }
            }
          }
      )

    // 反映完了通知
    usbTransferViewModel.title
      .observe(
          lifecycleOwner,
          object : Observer<String> {
            override fun onChanged(rootObjectId: String?) {
              rootObjectId?.let {
                // Set before the dialog opens, so onOverwriteAll, onOverwrite and onAbort act on
                // the USB view model.
                downloadMode = false
                view.showOverwriteConfirm(it)
              }
            }
          }
      )

    // コンテントリスト反映の実行結果待ち
    usbTransferViewModel.getPhase()
      .observe(
          lifecycleOwner,
          object : Observer<ContentsListContract.ContentsListPhase?> {
            override fun onChanged(loadingState: ContentsListContract.ContentsListPhase?) {
              loadingState?.let {
                // Setting the flag here too means that whichever flow reported a phase most
                // recently owns the next confirmation answer.
                downloadMode = false
                when (it) {
                  ContentsListContract.ContentsListPhase.Start -> {
                    onStartFileLoading()
                  }
                  ContentsListContract.ContentsListPhase.End -> {
                    onEndFileLoading()
                  }
                  else -> {
                    // Do nothing.
                  }
                }
              }
            }
          }
      )

    // ファイルの操作完了通知
    usbTransferViewModel.getHasMore()
      .observe(
          lifecycleOwner,
          object : Observer<Boolean> {
            override fun onChanged(u: Boolean?) {
              u?.let {
                // Any non-null value, true or false, starts storage selection again.
                onUsbTransferAttentionConfirmed()
              }
            }
          }
      )
  }

  /**
   * ダウンロードコンテントの設定処理
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initDownloadViewModel(lifecycleOwner: LifecycleOwner) {
    // Every observer registered below on the download view model sets downloadMode to true before
    // it confirms or shows progress, where it touches the flag at all.
    val downloadViewModel = downloadViewModel
    // 処理件数通知
    downloadViewModel.getSelectedCount()
      .observe(
          lifecycleOwner,
          object : Observer<Int> {
            override fun onChanged(progress: Int?) {
              progress?.let {
                // Any change in the selected count triggers a refresh; the count itself is not
                // used.
                downloadViewModel.refresh()
              }
            }
          }
      )

    // エラー通知
    downloadViewModel.getError()
      .observe(
          lifecycleOwner,
          object : Observer<ItemListContentsView.ContentsListException.ErrorType> {
            override fun onChanged(exception: ItemListContentsView.ContentsListException.ErrorType?) {
              exception?.let {
                // The download's errors in the terms of the item operations the view shows.
                view.showSongPlaylistAttention(when (exception) {
                  is ItemListContentsView.ContentsListException.ErrorType.TimeoutError -> ItemOperationContract.OperationException.ErrorType.Timeout()
                  is ItemListContentsView.ContentsListException.ErrorType.NotFoundError -> ItemOperationContract.OperationException.ErrorType.NotFound()
                  else -> ItemOperationContract.OperationException.ErrorType.DownloadFailed()
                })
              }
            }
          }
      )

    // 反映完了通知
    downloadViewModel.getTitle2()
      .observe(
          lifecycleOwner,
          object : Observer<String> {
            override fun onChanged(rootObjectId: String?) {
              rootObjectId?.let {
                // Makes the following confirmation answers go to the download view model instead
                // of the USB one.
                downloadMode = true
                view.showOverwriteConfirm(it)
              }
            }
          }
      )

    // コンテントリスト反映の実行結果待ち
    downloadViewModel.getLoading()
      .observe(
          lifecycleOwner,
          object : Observer<ItemListContentsView.ListBoundary> {
            override fun onChanged(loadingState: ItemListContentsView.ListBoundary?) {
              loadingState?.let {
                // Setting the flag with each loading boundary keeps the confirmation routing tied
                // to the flow that reported most recently.
                downloadMode = true
                when (it) {
                  ItemListContentsView.ListBoundary.Start -> {
                    onStartFileLoading()
                  }
                  ItemListContentsView.ListBoundary.End -> {
                    onEndFileLoading()
                  }
                  else -> {
                    // Do nothing.
                  }
                }
              }
            }
          }
      )

    // ファイルの操作完了通知
    downloadViewModel.getItemsAdded()
      .observe(
          lifecycleOwner,
          object : Observer<Boolean> {
            override fun onChanged(u: Boolean?) {
              u?.let {
                // Any non-null value from getItemsAdded triggers a refresh, just as the
                // selected-count observer does.
                downloadViewModel.refresh()
              }
            }
          }
      )

    // Assigned before the progress observer below is registered, so showDownloadProgress always
    // finds mainView set.
    mainView = MainActivity.instance() as MainContract

    // ダウンロードモード時のプログレス表示
    downloadViewModel.getProgress().observe(
        lifecycleOwner,
        {
          if (it != null) {
            // Null values are ignored; None hides any progress Snackbar.
            when (it) {
              is Option.Some -> {
                // ダウンロード中
                if (it.value.second > 0) {
                  // The pair is (done, total) and is shown only while total is positive. Some(3 to
                  // 10) shows the downloading text followed by " (3/10)"; Some(0 to 0) dismisses
                  // the Snackbar.
                  showDownloadProgress(it.value)
                } else {
                  dismissSnackbar()
                }
              }
              else -> {
                // ダウンロード未実施, または完了済
                dismissSnackbar()
              }
            }
          }
        }
    )
  }

  /**
   * ダウンロードモード時のプログレス表示
   */
  private fun showDownloadProgress(progress: Pair<Int, Int>) {
    // Builds the message from the localized downloading text plus the done and total counts.
    val message: String = String.format(
      "%s (%d/%d)",
      app.applicationContext.getText(R.string.fidata_control_panel_downloading), progress.first, progress.second
    )

    // The Snackbar is built only once per download. Later updates just replace its text, so it is
    // not shown again on every progress step.
    if (snackbar == null) {
      // The indefinite length keeps it on screen until dismissSnackbar. Its cancel action clears
      // the download items.
      snackbar = mainView.makeSnackbar(Snackbar.LENGTH_INDEFINITE).apply {
        setText("")
        setAction(R.string.cancel) {
          onSnackbarCancel(it)
        }
        show()
      }
    }

    // Runs on every update, including the first one, which replaces the empty initial text.
    snackbar?.setText(message)
  }

  @Suppress("UNUSED_PARAMETER")
  private fun onSnackbarCancel(v: View?) {
    // The view argument from the action is not used; cancelling only clears the pending download
    // items.
    downloadViewModel.clearItems()
  }

  /**
   * Snackbar消去
   */
  fun dismissSnackbar() {
    // Setting the field to null after dismissing means the next progress update builds a new
    // Snackbar.
    snackbar?.dismiss()
    snackbar = null
  }

  /**
   * UIの初期カラー設定
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
    // Later theme changes reach the view through this observer.
    appThemeViewModel.getStateLive().observe(
        lifecycleOwner,
        object : Observer<AppTheme?> {
          override fun onChanged(appTheme: AppTheme?) {
            appTheme?.let {
              view.setThemeColor(it)
            }
          }
        }
    )
    // 現在のカラー
    view.setThemeColor(appThemeViewModel.getState())
  }

  /**
   * メニューダイアログ表示要求の監視
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initContentsListMenuDialogViewModel(lifecycleOwner: LifecycleOwner) {
    contentsListMenuDialogViewModel.getMenuDialogInfo()
      .observe(
          lifecycleOwner,
          object : Observer<TransferUsbMenuContract.MenuDialogInfo?> {
            override fun onChanged(u: TransferUsbMenuContract.MenuDialogInfo?) {
              u?.let {
                // Each menu type goes to its own view method with the same three values; for songs
                // that method is showAddToPlaylistResult. Any other type is ignored.
                when (u.type) {
                  MenuType.Container -> {
                    view.showContainerMenu(u.transferUsbMenuState, u.showFileOp, u.isLocal)
                  }
                  MenuType.Album -> {
                    view.showAlbumMenu(u.transferUsbMenuState, u.showFileOp, u.isLocal)
                  }
                  MenuType.Song -> {
                    view.showAddToPlaylistResult(u.transferUsbMenuState, u.showFileOp, u.isLocal)
                  }
                  else -> {
                    // Do nothing.
                  }
                }
              }
            }
          }
      )
  }

  /**
   * グリッドスケール設定
   * @param lifecycleOwner Viewのライフサイクルオーナー
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initContainerGridScaleViewModel(lifecycleOwner: LifecycleOwner) {
    // Together with onSpanCountChanged this forms a round trip: the view reports a scale, the view
    // model stores it, and this observer applies it back as the span count.
    containerGridScaleViewModel.getItemCountLive().observe(
        lifecycleOwner,
        object : Observer<Int?> {
          override fun onChanged(scale: Int?) {
            scale?.let {
              view.setSpanCount(it)
            }
          }
        }
    )
  }

  /**
   * 確認ダイアログ：実行
   */
  override fun onOverwriteAll() {
    // "Execute" sends (true, true) to whichever flow set downloadMode last.
    if (downloadMode) {
      downloadViewModel.setSelectionMode(true, true)
    } else {
      usbTransferViewModel.setFlags(true, true)
    }
  }

  /**
   * 確認ダイアログ：スキップ
   */
  override fun onOverwrite() {
    // "Skip" sends (false, true) to whichever flow set downloadMode last.
    if (downloadMode) {
      downloadViewModel.setSelectionMode(false, true)
    } else {
      usbTransferViewModel.setFlags(false, true)
    }
  }

  /**
   * 確認ダイアログ：キャンセル
   */
  override fun onAbort() {
    // Cancelling the download sends (false, false), while cancelling the USB transfer calls clear2
    // instead.
    if (downloadMode) {
      downloadViewModel.setSelectionMode(false, false)
    } else {
      usbTransferViewModel.clear2()
    }
  }

  /**
   * progress開始処理
   */
  private fun onStartFileLoading() {
    // Shared by the USB and download phase observers, so both flows use the same loading
    // indicator.
    view.showLoading()
  }

  /**
   * progress完了処理
   */
  private fun onEndFileLoading() {
    view.hideLoading()
  }

  /**
   * プレイリスト操作結果を通知するオブザーバ
   */
  class PlaylistControlObserver :
    Observer<Result<AddItemsContract.AddItemsResultData>> {
    /**
     * Only logs the count of a successful result; failures and nulls are ignored.
     */
    override fun onChanged(result: Result<AddItemsContract.AddItemsResultData>?) {
      if (result != null && result is Result.Success) {
        Timber.d("onPlaylistControlViewModel Result.count=${result.data.count}")
      }
    }
  }

  /**
   * 追加モード選択結果のオブザーバ
   */
  inner class AddingModeObserver(
    val lastValue: Result<CurrentAddingModeSource.CurrentAddingMode>?,
    val presenter: ItemListContentsPresenterImpl
  ) : Observer<Result<CurrentAddingModeSource.CurrentAddingMode>> {

    /**
     * Starts from the value seen at registration, so the value replayed on observe is skipped.
     */
    private var previousValue = lastValue

    override fun onChanged(result: Result<CurrentAddingModeSource.CurrentAddingMode>?) {
      // Acts only on a successful result that differs, by the Result's equals, from the last one
      // seen. For example, if S1 was held at registration, the replayed S1 is skipped, while a
      // later S2 is applied.
      if (previousValue != result && result is Result.Success) {
        val mode = result.data.addingMode
        val target = result.data.extra
        val hasNecessityDialogChecked = result.data.shuffle
        // Album and song targets become item lists and are handled here. Container targets are
        // handled by the branch below, and any other target is ignored.
        if (target is AlbumItemData || target is SongItemData) {
          val targetList = if(target is AlbumItemData) {
            target.items
          } else if(target is SongItemData) {
            listOf(target.ohItem)
          } else {
            // ここは通らない
            throw IllegalStateException("invalid item. item=$target")
          }

          // Apart from NEW, which first checks whether the attention dialog is needed, each mode
          // adds the list to the playlist view model at once.
          when (mode) {
            AddingMode.NEW -> presenter.newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(target)
            AddingMode.NOW -> presenter.playlistControlViewModel.addItemsToQueue(targetList)
            AddingMode.NEXT -> presenter.playlistControlViewModel.addItemsToCurrentPlaylist(targetList)
            AddingMode.LATER -> presenter.playlistControlViewModel.addItemsLater(targetList)
          }
        } else if (target is ContainerItemData) {
          // For containers NEW goes through the dialog check and passes the shuffle flag. Other
          // modes register the container on the server, after converting the mode with
          // toPlaylistMode.
          when (mode) {
            AddingMode.NEW -> presenter.newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(
              target,
              hasNecessityDialogChecked
            )
            else -> presenter.collectiveRegistrationViewModel.registerItems(
              presenter.serverDeviceUdn,
              target.item.objectId,
              presenter.toPlaylistMode(mode),
              hasNecessityDialogChecked
            )
          }
        }
      }
      // Updated for every value, including failures and nulls, so the comparison is always with
      // the immediately preceding value.
      previousValue = result
    }
  }

  /**
   * 新規プレイリスト作成時の注意ダイアログ結果のオブザーバ
   */
  inner class NewPlaylistObserver(
    val lastValue: Result<NecessityDialogViewModel.NecessityOfShowingDialogResult>?,
    val presenter: ItemListContentsPresenterImpl
  ) : Observer<Result<NecessityDialogViewModel.NecessityOfShowingDialogResult>> {

    /**
     * Starts from the value held at registration, so the replayed value does not trigger a dialog
     * or an add.
     */
    private var previousValue = lastValue

    override fun onChanged(result: Result<NecessityDialogViewModel.NecessityOfShowingDialogResult>?) {
      // The same change detection as in AddingModeObserver: only a successful result that differs
      // from the previous one is acted on.
      if (previousValue != result && result is Result.Success) {
        val item = result.data.extraData
        val necessityResult = result.data.isNecessary
        val hasNecessityDialogChecked = result.data.shuffle
        // When the dialog is needed, the view shows the dialog that matches the item type, and
        // nothing is added yet. When it is not needed, the add for that item type runs directly.
        if (necessityResult) {
          when (item) {
            is AlbumItem -> {
              presenter.view.onAlbumPlaylistNecessity(item)
            }
            is SongItem -> {
              presenter.view.showSongPlaylistAdd(item)
            }
            is ContainerItem -> {
              presenter.view.showNewPlaylistAttention(item, hasNecessityDialogChecked)
            }
          }
        } else {
          if (item is AlbumItemData) {
            presenter.playlistControlViewModel.addItemsToNewPlaylist(item.items)
          } else if (item is SongItemData) {
            val targetList = listOf(item.ohItem)
            val album = item.albumItem
            val baseList = if (album is AlbumItemData) {
              album.items
            } else {
              targetList
            }
            presenter.playlistControlViewModel.addItemsAsNewPlaylistAndPlay(baseList, item.ohItem)
          } else if (item is ContainerItemData) {
            presenter.collectiveRegistrationViewModel.registerItems(
              presenter.serverDeviceUdn,
              item.item.objectId,
              presenter.toPlaylistMode(AddingMode.NEW),
              hasNecessityDialogChecked
            )
          } else {
            // An item that is not album, song or container data throws, so the extra must always
            // be one of those three types.
            throw IllegalStateException("invalid item. item=$item")
          }
        }
      }
      // Recorded for every value, whatever its type or outcome, as the baseline for the next
      // change.
      previousValue = result
    }

  }

  /**
   * 登録操作結果のオブザーバ
   */
  @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
  fun initCollectiveRegistrationViewModel(lifecycleOwner: LifecycleOwner) {
    collectiveRegistrationViewModel.getCollectiveRegistrationInfo().observe(
        lifecycleOwner,
        object : Observer<ItemRegistrationContract.CollectiveRegistrationInfo?> {
          override fun onChanged(collectiveRegistrationInfo: ItemRegistrationContract.CollectiveRegistrationInfo?) {
            collectiveRegistrationInfo?.let {
              // The threshold matches the USB transfer: under 256 items register directly, and 256
              // or more need confirmation through showRegistrationAttention.
              if (it.items.size < 256) {
                // Below the threshold the items are added in the info's own adding mode, with no
                // confirmation.
                onAddAll(it)
              } else {
                view.showRegistrationAttention(it)
              }
            }
          }
        }
    )

    collectiveRegistrationViewModel.getError().observe(
        lifecycleOwner,
        object : Observer<ItemRegistrationContract.RegistrationException.ErrorType?> {
          override fun onChanged(exception: ItemRegistrationContract.RegistrationException.ErrorType?) {
            exception?.let {
              // The error type is passed to the view unchanged.
              view.showRegistrationError(it)
            }
          }
        }
    )

    collectiveRegistrationViewModel.getLoadingState().observe(
        lifecycleOwner,
        object : Observer<ItemRegistrationContract.LoadingState> {
          override fun onChanged(loadingState: ItemRegistrationContract.LoadingState?) {
            loadingState?.let {
              when (it) {
                // The registration flow shares the view's loading indicator with the USB and
                // download flows; other states are ignored.
                ItemRegistrationContract.LoadingState.Start -> view.showLoading()
                ItemRegistrationContract.LoadingState.End -> view.hideLoading()
                else -> {
                }
              }
            }
          }
        }
    )
  }

  /**
   * Each PlaylistMode constant maps to the AddingMode of the same name. Because the when is used
   * as an expression, a constant added to the enum stops compilation until a mapping is added.
   */
  private fun toAddingMode(b: PlaylistMode): AddingMode {
    return when (b) {
      PlaylistMode.new -> AddingMode.NEW
      PlaylistMode.now -> AddingMode.NOW
      PlaylistMode.next -> AddingMode.NEXT
      PlaylistMode.later -> AddingMode.LATER
    }
  }

  /**
   * The inverse of toAddingMode, so converting a mode one way and then back gives the original
   * mode.
   */
  private fun toPlaylistMode(a: AddingMode): PlaylistMode {
    return when (a) {
      AddingMode.NEW -> PlaylistMode.new
      AddingMode.NOW -> PlaylistMode.now
      AddingMode.NEXT -> PlaylistMode.next
      AddingMode.LATER -> PlaylistMode.later
    }
  }

  override fun onAddAll(info: ItemRegistrationContract.CollectiveRegistrationInfo) {
    // The registration info carries a PlaylistMode, which is converted back here to choose the
    // playlist call; NEW, for example, builds a new playlist from info.items.
    when (toAddingMode(info.addingMode)) {
      AddingMode.NEW -> playlistControlViewModel.addItemsToNewPlaylist(info.items)
      AddingMode.NOW -> playlistControlViewModel.addItemsToQueue(info.items)
      AddingMode.NEXT -> playlistControlViewModel.addItemsToCurrentPlaylist(info.items)
      AddingMode.LATER -> playlistControlViewModel.addItemsLater(info.items)
    }
  }

  override fun createSongDragBundle(songItem: SongItem): Bundle {
    // Only the song's object ID is sent, as a one-element list, together with the server UDN.
    return bundleOf(
      "EXTRA_KEY_STRING_SERVER_DEVICE_UDN" to serverDeviceUdn,
      "EXTRA_KEY_STRING_ARRAY_OBJECT_IDS" to listOf((songItem as SongItemData).ohItem.objectId)
    )
  }

  override fun createAlbumDragBundle(albumItem: AlbumItem): Bundle {
    // Sends every item's object ID, in the album's order, under the same keys as the song bundle.
    return bundleOf(
      "EXTRA_KEY_STRING_SERVER_DEVICE_UDN" to serverDeviceUdn,
      "EXTRA_KEY_STRING_ARRAY_OBJECT_IDS" to (albumItem as AlbumItemData).items.map { it.objectId }
    )
  }

  override fun onCdAction(containerItem: ContainerItem) {
    // Takes the first emission of the server device list, with the work subscribed on the
    // provider's io scheduler; firstOrError fails if the source completes without emitting.
    val targetDevice = fidataControllerRepository.getServerDevices()
      .subscribeOn(schedulerProvider.io())
      .take(1)
      .firstOrError()
      .flatMap {
        // Stops the chain with an error unless the displayed server is found in the list and is
        // the target device.
        def(it)
      }
      .flatMap {
        openTray(it)
      }

    // Both consumers are empty, so a missing device and any other error in the chain are dropped
    // without notice.
    targetDevice.subscribe({ }, { }).addTo(disposables)
  }

  /**
   * 表示中のサーバに対応する操作対象デバイスを取得する
   */
  private fun def(dMSList: List<OHDevice>): Single<OHDevice> {
    // The first device whose udn equals serverDeviceUdn is chosen; if none matches, or the match
    // is not the target device, an error Single is returned.
    val device = dMSList.firstOrNull {
      it.udn == serverDeviceUdn
    }
    return if (device != null && device.isTargetDevice) {
      Single.just(device)
    } else {
      Single.error(Throwable(""))
    }
  }

  private fun openTray(it: OHDevice): Single<Unit> {
    val api = cdrippingAPI.controlTray(
      it.location,
      "open"
    )
    // The tray call runs in its own subscription, tracked in disposables. Its success and failure
    // handlers do nothing.
    api.subscribeOn(schedulerProvider.io())
      .subscribe(
        {
          onTrayOpened()
        },
        {
          onTrayOpenError(it)
        }
      )
      .addTo(disposables)

    // Returns at once, before the tray call finishes, so the outer chain completes whether or not
    // the tray opens.
    return Single.just(Unit)
  }

  private fun onTrayOpened() = Unit

  @Suppress("UNUSED_PARAMETER")
  private fun onTrayOpenError(e: Throwable) = Unit

  /**
   * 保持中の購読を解放する
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun releaseSubscriptions() {
    // Disposes every tracked subscription, so pending RPC callbacks no longer reach the view.
    // clear leaves the container usable for new subscriptions.
    disposables.clear()
  }
}
