/*
 * Presenter for the main screen. Each MainView call is routed to one of the injected view models,
 * to the controller or settings repository, or straight to MainScreenView. Methods marked
 * ON_CREATE observe the view models' LiveData with the lifecycle owner, so values reach the view
 * only while the owner is active and the observers are removed when it is destroyed. Album lookups
 * follow BrowseState values held by cdJournalViewModel: calls start a search only from certain
 * states, and the observers move the state on as results arrive.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.preferences.BrowseRepository.BrowseState
import app.preferences.FlipViewStore.Pane
import app.preferences.PlayerController
import app.preferences.SettingRepository
import app.core.Option
import java.net.URL
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

/**
 * Holds no state of its own; every value it acts on is read from the injected objects at call
 * time.
 */
internal class MainPresenterImpl @Inject constructor(
    private val view: MainScreenView,
    private val appThemeViewModel: MainScreenContract,
    private val layoutPatternViewModel: SelectedItemControl,
    private val twoPaneSplitViewViewModel: ProgressView,
    private val flipViewViewModel: StatusControl,
    private val currentTrackViewModel: TransportStateSource,
    private val cdJournalViewModel: CdJournalSearchView,
    private val fidataControlViewModel: RendererHost,
    private val monitorPlaylistModificationViewModel: CountControl,
    private val monitorUsbTransferViewModel: ListControl,
    private val checkRepeatConflictViewModel: FullScreenController,
    private val keepScreenOnViewModel: SettingViewModel,
    private val launchAppViewMode: RepeatControl,
    private val fidataControllerRepository: PlayerController,
    private val settingRepository: SettingRepository
) : MainView {

    override fun goBack() {
        appThemeViewModel.onRefresh()
    }

    /**
     * The two launchAppViewMode flags pick the result. With repeat off, the queue screen shows if
     * shuffle is on, otherwise the album screen. With repeat on and shuffle off, progress shows.
     * With both on, the snackbar shows only when no SAF tree URI is stored; otherwise nothing
     * happens.
     */
    override fun showQueue() {
        if (!launchAppViewMode.isRepeat()) {
            if (launchAppViewMode.isShuffle()) {
                view.showQueueScreen()
            } else {
                view.showAlbumScreen()
            }
        } else if (!launchAppViewMode.isShuffle()) {
            view.showProgress()
        } else if (settingRepository.getSAFTreeUri().isEmpty()) {
            view.showSnackbar()
        }
    }

    override fun dismissDialog() {
        appThemeViewModel.onOpen()
    }

    override fun showPlaylist() {
        view.showChooser()
    }

    override fun canSkip(): Boolean {
        return view.isLoading()
    }

    override fun refreshList() {
        // Intentionally empty.
    }

    /**
     * A negative index clears the search instead of selecting; 0 and above pass through as a track
     * index.
     */
    override fun selectTab(index: Int) {
        if (index < 0) {
            cdJournalViewModel.clearSearch()
        } else {
            cdJournalViewModel.selectTrack(index)
        }
    }

    override fun selectItem(index: Int) {
        appThemeViewModel.onSelect(index)
    }

    /**
     * The view is always hidden first, and only when enabled is a position restored. It uses the
     * stored count, or 50 when getCount returns null, always with false as the second argument.
     */
    override fun setRepeat(enabled: Boolean) {
        view.setVisible(false)
        if (enabled) {
            val position = twoPaneSplitViewViewModel.getCount()
            if (position != null) {
                view.setPosition(position, false)
            } else {
                view.setSelection(50, false)
            }
        }
    }

    /**
     * true maps to idle and false to displayed. This writes the selectedAlbum property, while
     * setMute goes through selectAlbum.
     */
    override fun setShuffle(enabled: Boolean) {
        val idle = if (enabled) BrowseState.idle else BrowseState.displayed
        cdJournalViewModel.selectedAlbum = idle
    }

    override fun isShuffleOn(): Boolean {
        return keepScreenOnViewModel.isSettingOn()
    }

    override fun setMute(enabled: Boolean) {
        val idle = if (enabled) BrowseState.idle else BrowseState.displayed
        cdJournalViewModel.selectAlbum(idle)
    }

    override fun clearSearch() {
        view.showHeader()
    }

    /**
     * A search starts only from idle, error or displayed; while searching, selecting or
     * displaying, the call is ignored. From displayed, the footer and empty views are shown before
     * the new search. Each search that starts is also logged.
     */
    override fun onSearchAndShowCDJournal(album: String, artist: String, str: String?) {
        val state = cdJournalViewModel.selectedAlbum
        if (state == BrowseState.idle || state == BrowseState.error || state == BrowseState.displayed) {
            if (state == BrowseState.displayed) {
                view.showFooter()
                view.showEmpty()
            }
            cdJournalViewModel.searchCDJournal(album, artist)
            fidataControllerRepository.logCdJournal(artist, album, str)
        }
    }

    override fun showDrawer() {
        appThemeViewModel.onDismiss()
    }

    /**
     * Repeat is always turned on; the snackbar then shows only when no SAF tree URI is stored.
     */
    override fun showTrackDetails() {
        launchAppViewMode.setRepeat(true)
        if (settingRepository.getSAFTreeUri().isEmpty()) {
            view.showSnackbar()
        }
    }

    /**
     * Playback is paused first. With shuffle off, progress shows; with shuffle on, the snackbar
     * shows only when the stored SAF tree URI is empty.
     */
    override fun openNowPlaying() {
        launchAppViewMode.pausePlayback()
        if (!launchAppViewMode.isShuffle()) {
            view.showProgress()
        } else if (settingRepository.getSAFTreeUri().isEmpty()) {
            view.showSnackbar()
        }
    }

    /**
     * Message and title are read right after clearSearch returns, and either may be null when
     * passed to the view.
     */
    override fun showArtist() {
        cdJournalViewModel.clearSearch()
        view.showTrackInfo(cdJournalViewModel.messageLiveData.value as String?, cdJournalViewModel.titleLiveData.value as String?)
    }

    override fun showAlbum() {
        view.showAlbumScreen()
    }

    override fun showHelp() {
        appThemeViewModel.onClose()
    }

    override fun showSettings() {
        view.hideNowPlaying()
    }

    /**
     * Same fallback as setRepeat (the stored count, else 50), but with true as the second
     * argument.
     */
    override fun hideKeyboard() {
        val position = twoPaneSplitViewViewModel.getCount()
        if (position != null) {
            view.setPosition(position, true)
        } else {
            view.setSelection(50, true)
        }
    }

    override fun openSearch() {
        // -1 is the value the progress observer in initTwoPaneSplitView turns into
        // setSelection(50, false).
        twoPaneSplitViewViewModel.setProgress(-1)
    }

    override fun openSettings() {
        monitorUsbTransferViewModel.refreshList()
    }

    override fun showLoading() {
        val device: OHDevice? = fidataControlViewModel.rendererDevice
        // The soundgenic help URL is chosen only when a device is present and reports
        // isSoundgenic; a null device gives the fidata URL.
        val urlRes = if (device != null && device.isSoundgenic) R.string.online_help_url_for_soundgenic else R.string.online_help_url_for_fidata
        view.setCount(urlRes)
    }

    override fun openEula() {
        monitorPlaylistModificationViewModel.startMonitoring()
    }

    override fun showError() {
        view.showFileOperation()
    }

    override fun showPane(pane: Pane) {
        flipViewViewModel.setStatusValue(pane)
    }

    override fun seekTo(oldPosition: Int, newPosition: Int, isTracking: Boolean) {
        // The count follows every move, but the pending value is set only when isTracking is
        // false.
        twoPaneSplitViewViewModel.setCount(newPosition)
        if (!isTracking) {
            twoPaneSplitViewViewModel.setPendingValue(newPosition)
        }
    }

    override fun showMessage(albumTitle: String, artist: String, kcd: String, str: String?) {
        // Unlike onSearchAndShowCDJournal, this reads currentAlbum, searches only from idle or
        // error, passes kcd and str to the search, and logs nothing.
        val state = cdJournalViewModel.currentAlbum
        if (state == BrowseState.idle || state == BrowseState.error) {
            cdJournalViewModel.searchCDJournal(albumTitle, artist, kcd, str)
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppTheme(owner: LifecycleOwner) {
        // Both result and error pairs reach the view with their second element converted by toInt;
        // null values are skipped.
        appThemeViewModel.resultLiveData.observe(owner, Observer { result ->
            if (result != null) {
                val (first, second) = result
                view.showPage(first, second.toInt())
            }
        })
        appThemeViewModel.currentItem
        appThemeViewModel.errorLiveData.observe(owner, Observer { result ->
            if (result != null) {
                val (first, second) = result
                view.showItemAt(first, second.toInt())
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCurrentTrackViewModel(owner: LifecycleOwner) {
        currentTrackViewModel.playbackUrlState.observe(owner, Observer { result ->
            if (result != null) {
                val enable = result.first
                // The URL is used only when the second element is an Option.Some holding a URL;
                // otherwise null is passed, and the flag is still forwarded.
                val url = (result.second as? Option.Some<*>)?.value as? URL
                view.showArtwork(Pair(enable, url))
            }
        })
        currentTrackViewModel.transportState.observe(owner, Observer { result ->
            if (result != null) {
                // A value that is not an Option.Some, or not a TransportState, reaches the view as
                // null.
                view.showTransportState((result as? Option.Some<*>)?.value as? TransportState)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCDJournalViewModel(owner: LifecycleOwner) {
        // The when block only switches between the busy and default views; the if chain after it
        // moves the state machine forward.
        cdJournalViewModel.selectedAlbumLiveData.observe(owner, Observer { browseState: BrowseState? ->
            if (browseState != null) {
                when (browseState) {
                    BrowseState.searching -> view.showBusy()
                    BrowseState.searched, BrowseState.no_result, BrowseState.error -> view.showDefault()
                    else -> {
                    }
                }
                // For example, one album goes from searched to selecting and then selectTrack(0),
                // with no list shown; two albums show the list, and a null message or title
                // becomes an empty string. If albumInfos is null, nothing is shown, but the state
                // is already selecting.
                if (browseState == BrowseState.searched) {
                    cdJournalViewModel.selectedAlbum = BrowseState.selecting
                    val albumInfos = cdJournalViewModel.albumInfos
                    if (albumInfos != null) {
                        if (albumInfos.size == 1) {
                            cdJournalViewModel.selectTrack(0)
                        } else {
                            val message: String? = cdJournalViewModel.messageLiveData.value as String?
                            val messageText : String = message ?: ""
                            val title: String? = cdJournalViewModel.titleLiveData.value as String?
                            view.showAlbumList(messageText, title ?: "", albumInfos)
                        }
                    }
                } else if (browseState == BrowseState.decided) {
                    cdJournalViewModel.selectedAlbum = BrowseState.displaying
                    view.showEmptyState()
                } else if (browseState == BrowseState.no_result) {
                    cdJournalViewModel.selectedAlbum = BrowseState.selecting
                    val message: String? = cdJournalViewModel.messageLiveData.value as String?
                    val messageText : String = message ?: ""
                    val title: String? = cdJournalViewModel.titleLiveData.value as String?
                    view.showAlbumList(messageText, title ?: "" , emptyList<CDRecoApiAlbumResponseResult>())
                }
            }
        })
        // This second observer covers the album step: decided moves to displaying through
        // selectAlbum and hides the artwork, and no_result returns to idle.
        cdJournalViewModel.albumLiveData.observe(owner, Observer { browseState: BrowseState? ->
            if (browseState != null) {
                when (browseState) {
                    BrowseState.searching -> view.showBusy()
                    BrowseState.no_result, BrowseState.error, BrowseState.decided -> view.showDefault()
                    else -> {
                    }
                }
                if (browseState == BrowseState.decided) {
                    cdJournalViewModel.selectAlbum(BrowseState.displaying)
                    view.hideArtwork()
                } else if (browseState == BrowseState.no_result) {
                    cdJournalViewModel.selectAlbum(BrowseState.idle)
                }
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initLocalPlayer(owner: LifecycleOwner) {
        // Volume control is the inverse of the stored disable setting, read once at creation;
        // later changes to the setting are not picked up here.
        fidataControllerRepository.setVolumeEnabled(!settingRepository.isDisableVolumeOperation())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initTwoPaneSplitView(owner: LifecycleOwner) {
        twoPaneSplitViewViewModel.getProgressLiveData().observe(owner, Observer { progress ->
            if (progress != null) {
                // -1, as set by openSearch, selects 50; any other value is used as the position.
                if (progress == -1) {
                    view.setSelection(50, false)
                } else {
                    view.setPosition(progress, false)
                }
            }
        })
        twoPaneSplitViewViewModel.getDismissEvents().observe(owner, Observer { dismissEvent ->
            if (dismissEvent != null) {
                // Any non-null dismiss event resets the selection to 50, whatever its content.
                view.setSelection(50, false)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initFlipView(owner: LifecycleOwner) {
        flipViewViewModel.statusLive.observe(owner, Observer { pane ->
            if (pane != null) {
                view.setCurrentPane(pane)
            }
        })
        // A fresh value is requested once the observer is attached.
        flipViewViewModel.refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initLayoutPattern(owner: LifecycleOwner) {
        layoutPatternViewModel.selectedItemLive.observe(owner, Observer { pattern ->
            if (pattern != null) {
                view.showDetails(pattern)
            }
        })
        layoutPatternViewModel.getSelectedItem()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCheckRepeatConflictViewModel(owner: LifecycleOwner) {
        checkRepeatConflictViewModel.fullScreenLiveData.observe(owner, Observer { conflict ->
            if (conflict != null) {
                view.hideFooter()
            }
        })
        // Called once at creation, in this order; after that, any non-null fullScreenLiveData
        // value hides the footer.
        checkRepeatConflictViewModel.hideFullScreen()
        checkRepeatConflictViewModel.showFullScreen()
    }

    /**
     * Every resume looks for the devices again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        // Runs on every resume, not only the first, and each call adds a new disconnect request.
        fidataControlViewModel.disconnect()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initMonitorPlaylistModificationViewModel(owner: LifecycleOwner) {
        // Both observers work the same way. The view is updated only while hasItems() is true, and
        // reset() runs after every non-null value either way. Count values pass true and total
        // values pass false, each converted with toInt.
        monitorPlaylistModificationViewModel.getCountLive().observe(owner, Observer { value ->
            if (value != null) {
                val count = value
                if (monitorPlaylistModificationViewModel.hasItems()) {
                    view.setItemState(true, count.toInt())
                }
                monitorPlaylistModificationViewModel.reset()
            }
        })
        monitorPlaylistModificationViewModel.getTotalLive().observe(owner, Observer { value ->
            if (value != null) {
                val count = value
                if (monitorPlaylistModificationViewModel.hasItems()) {
                    view.setItemState(false, count.toInt())
                }
                monitorPlaylistModificationViewModel.reset()
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initMonitorUsbTransferViewModel(owner: LifecycleOwner) {
        monitorUsbTransferViewModel.getLoadingLive().observe(owner, Observer { loading ->
            if (loading != null) {
                // Only a true loading value hides the refresh; false does nothing.
                if (loading as Boolean) {
                    view.hideRefresh()
                }
            }
        })
        monitorUsbTransferViewModel.getItemsLive().observe(owner, Observer { items ->
            if (items != null) {
                // Only the last item is shown; an empty list is ignored.
                if (items.size > 0) {
                    view.showMessageText(items.last())
                }
            }
        })
    }
}
