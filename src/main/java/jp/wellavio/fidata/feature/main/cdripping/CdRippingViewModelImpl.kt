/*
 * Runs the CD ripping screen's state against a remote ripping API and mirrors the repository's
 * reactive values into LiveData for the UI. loadStatus must be called first, because it sets the
 * lateinit location and serverName that every API call and the usage log read. It then starts a
 * load chain: settings, then status and tray, then metadata and artwork, with each result written
 * to the repository before the next request. toggleRipping starts a second chain: metadata if
 * changed, then settings, then artwork if changed, then the start request. After that, a
 * background HandlerThread polls the process once a second until every track has finished.
 * ripProcessId is shared by that chain, the poller and mapStatus, and every failure is routed to
 * one-shot error events.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.provider.RippingApiClient
import app.core.SchedulerProvider
import app.livedata.SingleLiveEvent
import app.core.Option
import app.preferences.CDMetaInfo
import app.preferences.CDRippingEncode
import app.preferences.CdRippingRepository
import app.preferences.CdTrackInfo
import app.preferences.RippingStatus
import app.preferences.PlayerController
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import java.net.HttpURLConnection
import java.net.URL
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatus
import jp.wellavio.fidata.data.api.response.FidataRippingProcessStatus
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetTrayResult
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadata
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadata
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadataTrack
import jp.wellavio.fidata.data.api.response.RippingTaskId
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel.CommandType
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel.DriveStatus
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel.RippingState

/**
 * section: cd-ripping state mgnt part.
 */
class CdRippingViewModel constructor(
    private val cdrippingApi: RippingApiClient,
    private val cdrippingRepository: CdRippingRepository,
    private val schedulers: SchedulerProvider,
    private val controllerRepository: PlayerController
) : ViewModel(), CDRippingViewModel {
    /**
     * The first call runs the lazy initializer below, which is when the subscription to the
     * repository's rip status starts.
     */
    override fun observeState(): LiveData<RippingState> {
        return ripStatusLiveData
    }

    /**
     * This is assigned only in loadStatus. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var location: URL
    /**
     * This is read only by the usage log in toggleRipping, so loadStatus must have run before that
     * call.
     */
    private lateinit var serverName: String
    /**
     * The owner must assign this before a tray-open request succeeds, since onTrayOpenedUi reads
     * it.
     */
    lateinit var mainView: MainScreenView

    /**
     * Every subscription in this class is added here and released together in onCleared. A
     * CompositeDisposable that is already disposed also disposes anything added to it later.
     */
    private val disposables = CompositeDisposable()

    /**
     * This thread is started only when pollHandler is first accessed, so a screen that never rips
     * never starts it.
     */
    private val monitorThread: HandlerThread = HandlerThread("monitor_cdrip")
    /**
     * Kotlin's lazy runs this block once, so start() is never called twice on the thread, which
     * would throw.
     */
    private val pollHandler: Handler by lazy {
        monitorThread.start()

        Handler(monitorThread.looper)
    }

    /**
     * A value of -1 means no process is tracked, and schedulePoll refuses to post while it is
     * negative. Callbacks compare a captured copy against it, so results from a poll that was
     * reset or replaced are dropped.
     */
    private var ripProcessId = -1

    /**
     * Runs one poll of the tracked process and either reposts itself or stops polling.
     */
    private inner class PollStatusTask : Runnable {
        override fun run() {
            // The id is captured before the request so that each later callback can tell whether
            // polling was reset while the request was in flight.
            val pid = ripProcessId
            val d = cdrippingApi
                .getProcessStatus(location, pid.toString())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ status: FidataRippingProcessStatus ->
                    if (pid != ripProcessId) return@subscribe
                    //save the progress first.
                    val update = cdrippingRepository
                        .applyTrackInfo(status.resultStatus)
                        .subscribeOn(schedulers.io())
                        .subscribe {
                            // The id is checked again because the repository write completes
                            // asynchronously, and resetPolling could have run in between.
                            if (pid != ripProcessId) return@subscribe
                            //clear the ripping id if the ripping process reached to an end.
                            val total = status.resultStatus.status.size
                            // For example, with 10 tracks of which 7 are Done, 1 is Abort and 2
                            // are still running, 8 tracks have finished. Since 8 is not 10,
                            // another poll is posted. An empty status list gives 0 == 0 and counts
                            // as completed.
                            val finished = status
                                .resultStatus
                                .status
                                .map {
                                    RippingStatus.fromStatus(it.status)
                                }
                                .filter {
                                    it == RippingStatus.Done
                                            || it == RippingStatus.ErrorNoSpace
                                            || it == RippingStatus.Abort
                                }

                            //if the finished filtered list has the same size with the total, the ripping has ended.
                            val completedCount = finished.size
                            // Finished means every track's status maps to Done, ErrorNoSpace or
                            // Abort. Any other status keeps polling alive.
                            if (total == completedCount) {
                                //the ripping process completed.
                                val d1 = cdrippingRepository
                                    .setRipStatus(RippingState.COMPLETED)
                                    .subscribeOn(schedulers.io())
                                    .subscribe {
                                        // Polling stops only after COMPLETED has been stored,
                                        // which clears ripProcessId so that any run already queued
                                        // drops its result.
                                        resetPolling()
                                    }

                                disposables.add(d1)
                            } else {
                                // This reposts the same runnable instance on the poll thread, one
                                // second later. It is called from the io scheduler thread, and
                                // Handler.postDelayed may be called from any thread.
                                pollHandler.postDelayed(this@PollStatusTask, 1000L)
                            }
                        }

                    // This holds the repository write; the network request is added separately
                    // below.
                    disposables.add(update)
                }, { error: Throwable ->
                    if (pid != ripProcessId) return@subscribe
                    //report status error.
                    val code: Int = RippingApiClient.parseErrorCode(error) ?: 0
                    // Unlike the reportError path, this stops polling without storing the ERROR
                    // rip state. It only emits the event.
                    resetPolling()
                    ripProgressSource.postValue(Pair(CommandType.GET_PROGRESS_INFO, code))
                })

            // The network request is added before its result arrives, so onCleared can cancel a
            // poll that is still pending.
            disposables.add(d)
        }
    }

    /**
     * There is exactly one instance, so removeCallbacks(pollTask) in resetPolling matches every
     * post made by schedulePoll and by the task itself.
     */
    private val pollTask: PollStatusTask = PollStatusTask()

    /**
     * This does not subscribe while the view model is being constructed. It starts at the first
     * access, from observeState.
     */
    private val ripStatusLiveData: MutableLiveData<RippingState> by lazy {
        //send out an event to monitor the rip status
        val l = MutableLiveData<RippingState>()
        val d = cdrippingRepository
            .ripStatusObservable()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                l.value = it
            }

        disposables.add(d)

        l
    }

    /**
     * error events of the failed commands
     */
    private val ripProgressSource: SingleLiveEvent<Pair<CommandType, Int>> = SingleLiveEvent()
    /**
     * Exposes the same event object as read-only LiveData.
     */
    private val ripProgressLiveData: LiveData<Pair<CommandType, Int>> = ripProgressSource

    /**
     * raised when no drive or no disc is found
     */
    private val noDriveSource: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val noDriveLiveData: LiveData<Boolean> = noDriveSource

    /**
     * Each event pairs the failed command with the code from parseErrorCode. That code is 0 when
     * no code can be parsed.
     */
    override fun observeErrors(): LiveData<Pair<CommandType, Int>> {
        return ripProgressLiveData
    }

    /**
     * This stream emits true only from onNoCd, which runs when the fetched status is NO_DRIVE or
     * NO_CD.
     */
    override fun observeCompleted(): LiveData<Boolean> {
        return noDriveLiveData
    }

    /**
     * Like the other lazy LiveData fields, each one holds its own repository subscription, which
     * exists only once its observe method has been called.
     */
    private val albumTitleLiveData: MutableLiveData<String> by lazy {
        val l = MutableLiveData<String>()
        val d = cdrippingRepository
            .albumTitleObservable()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                l.value = it
            }

        disposables.add(d)

        l
    }

    override fun observeAlbumName(): LiveData<String> {
        return albumTitleLiveData
    }

    private val albumArtistLiveData: MutableLiveData<String> by lazy {
        val l = MutableLiveData<String>()
        val d = cdrippingRepository
            .albumArtistObservable()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                l.value = it
            }

        disposables.add(d)

        l
    }

    override fun observeArtist(): LiveData<String> {
        return albumArtistLiveData
    }

    private val artworkLiveData: MutableLiveData<Option<Bitmap>> by lazy {
        val l = MutableLiveData<Option<Bitmap>>()
        val d = cdrippingRepository
            .artworkObservable()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                l.value = it
            }

        disposables.add(d)

        l
    }

    override fun observeArtwork(): LiveData<Option<Bitmap>> {
        return artworkLiveData
    }

    private val trackListLiveData: MutableLiveData<List<CdTrackInfo>> by lazy {
        val l = MutableLiveData<List<CdTrackInfo>>()
        val d = cdrippingRepository
            .trackListObservable()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                l.value = it
            }

        disposables.add(d)

        l
    }

    override fun observeTracks(): LiveData<List<CdTrackInfo>> {
        return trackListLiveData
    }

    /**
     * This can refer to a property declared further down because the lazy initializer runs on
     * first access, after construction has finished.
     */
    override fun observeEjectOnFinish(): LiveData<Boolean> {
        return hasSelectedTrackLiveData
    }

    /**
     * combineLatest emits nothing until both the track list and the rip status have emitted at
     * least once. After that it emits again whenever either one changes.
     */
    private val hasSelectedTrackLiveData: MutableLiveData<Boolean> by lazy {
        val liveData = MutableLiveData<Boolean>()
        val hasSelectedTrack = Observable
            .combineLatest(
                cdrippingRepository.trackListObservable(),
                cdrippingRepository.ripStatusObservable(),
                BiFunction(this::hasSelectedTrack)
            )
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                liveData.value = it
            }

        disposables.add(hasSelectedTrack)

        liveData
    }

    /**
     * Examples: IDLE with tracks [unselected, selected] gives true, and IDLE with an empty list
     * gives false. RIPPING always gives true, and every other state gives false.
     */
    private fun hasSelectedTrack(
        tracks: List<CdTrackInfo>,
        status: RippingState
    ): Boolean {
        return when (status) {
            RippingState.IDLE -> tracks.filter { it.isSelected }.isNotEmpty()
            RippingState.RIPPING -> true
            else -> false
        }
    }

    /**
     * This recomputes whenever either the rip status or the tray status changes, once both have
     * emitted.
     */
    private val canCloseTrayLiveData: MutableLiveData<Boolean> by lazy {
        val liveData = MutableLiveData<Boolean>()
        val checkTray = Observable
            .combineLatest(
                cdrippingRepository.ripStatusObservable(),
                cdrippingRepository.trayStatusObservable2(),
                BiFunction(this::canCloseTray)
            )
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                liveData.value = it
            }

        disposables.add(checkTray)

        liveData
    }

    /**
     * This combines the accurate-rip and retry flags. For example, (false, true) gives true, while
     * (true, true) and (false, false) both give false.
     */
    private val retryLiveData: MutableLiveData<Boolean> by lazy {
        val liveData = MutableLiveData<Boolean>()

        val t = Observable
            .combineLatest(
                cdrippingRepository
                    .accurateRipObservable(),
                cdrippingRepository
                    .retryObservable(),
                BiFunction<Boolean, Boolean, Boolean> { accurateRip, retry ->
                    if (accurateRip == false
                        && retry) {
                        return@BiFunction true
                    } else {
                        return@BiFunction false
                    }
                })
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                liveData.value = it
            }

        disposables.add(t)

        liveData
    }

    /**
     * This returns the combined flag built by retryLiveData.
     */
    override fun observeProcessing(): LiveData<Boolean> {
        return retryLiveData
    }

    /**
     * Only NONE, IDLE and NO_CD together with a CLOSE tray give true. OPEN, PROCESSING and UNKNOWN
     * trays give false in every state.
     */
    private fun canCloseTray(status: RippingState, tray: DriveStatus): Boolean {
        return when (status) {
            RippingState.NONE, RippingState.IDLE, RippingState.NO_CD -> {
                when (tray) {
                    DriveStatus.CLOSE -> true
                    else -> false
                }
            }
            else -> false
        }
    }

    override fun observeDriveReady(): LiveData<Boolean> {
        return canCloseTrayLiveData
    }

    /**
     * Only the repository is updated here. The bitmap reaches the device only during the start
     * chain, in uploadArtworkThenRip.
     */
    override fun setArtwork(artwork: Bitmap) {
        val d = cdrippingRepository
            .setArtwork(artwork)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * This applies the same rule as retryLiveData, but it reads both flags synchronously: accurate
     * rip off and retry on gives true.
     */
    override fun getUseArtworkColor(): Boolean {
        return !isEjectEnabled()
                && isArtworkEmbedded()
    }

    /**
     * This is a synchronous repository read on the caller's thread.
     */
    override fun getSettings(): CDRippingEncode {
        return cdrippingRepository
            .loadEncode()
    }

    override fun getArtworkSettings(): CDMetaInfo {
        return cdrippingRepository
            .snapshotMetadata()
    }

    /**
     * Both arguments are forwarded unchanged to setTrackSelected.
     */
    override fun setOptionEnabled(isArtwork: Boolean, index: Int) {
        val d = cdrippingRepository
            .setTrackSelected(isArtwork, index)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * The argument is stored as the album artist.
     */
    override fun setAlbumName(artist: String) {
        val d = cdrippingRepository
            .setAlbumArtist(artist)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * Clears the pending no-drive event so that a new observer does not receive it again.
     */
    override fun resetProgress() {
        noDriveSource.clear()
    }

    /**
     * Clears the pending error event in the same way.
     */
    override fun clearError() {
        ripProgressSource.clear()
    }

    override fun setSettings(encode: CDRippingEncode) {
        val d = cdrippingRepository
            .setEncode(encode)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * This reads the retry flag.
     */
    override fun isArtworkEmbedded(): Boolean {
        return cdrippingRepository
            .loadRetry()
    }

    /**
     * This reads the accurate-rip flag.
     */
    override fun isEjectEnabled(): Boolean {
        return cdrippingRepository
            .loadAccurateRip()
    }

    /**
     * This writes the retry flag.
     */
    override fun setEjectOnFinish(enabled: Boolean) {
        val d = cdrippingRepository
            .setRetry(enabled)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * Only the repository selection changes: every track is deselected and no request is sent.
     */
    override fun startRipping() {
        val d = cdrippingRepository
            .deselectAllTracks()
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * RIPPING is stored first, and the metadata, settings, artwork and start chain begins only
     * after that write completes, on the io thread. The usage log below runs at once, without
     * waiting for the chain.
     */
    override fun toggleRipping() {
        val command = cdrippingRepository
            .setRipStatus(RippingState.RIPPING)
            .subscribeOn(schedulers.io())
            .subscribe {
                pushMetadataThenRip()
            }

        disposables.add(command)

        controllerRepository.logCdRipping(
            serverName,
            when (getSettings()) {
                // The log receives the encode setting as 0 to 3 in this order. A new
                // CDRippingEncode value would make this when expression fail to compile until it
                // is mapped here.
                CDRippingEncode.WAVE -> 0
                CDRippingEncode.FLAC_STANDARD -> 1
                CDRippingEncode.FLAC_HIGH_COMPRESSION -> 2
                CDRippingEncode.FLAC_UNCOMPRESSED -> 3
            },
            if (isEjectEnabled()) 1 else 0,
            if (isArtworkEmbedded()) 1 else 0
        )
    }

    /**
     * This sends "open" to the tray. On success, the main view returns to its default screen on
     * the main thread.
     */
    override fun cancelOperation() {
        val d = cdrippingApi
            .controlTray(location, "open")
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe({
                //display the tray status to the UI
                onTrayOpenedUi()
            }, { e ->
                onOpenTrayError(e)
            })

        disposables.add(d)
    }

    /**
     * Polling is stopped before the repository reset, so that no queued poll writes track info
     * into freshly reset data.
     */
    override fun refreshDrive() {
        resetPolling()

        val d = cdrippingRepository
            .reset()
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    override fun setTitle(title: String) {
        val d = cdrippingRepository
            .setAlbumTitle(title)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * This writes the accurate-rip flag.
     */
    override fun setCompletionNotify(enabled: Boolean) {
        val d = cdrippingRepository
            .setAccurateRip(enabled)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * CANCELLING is stored before the cancel request is sent. Polling is not stopped here, and
     * tracks that end as Abort count as finished in PollStatusTask.
     */
    override fun stopRipping() {
        val d = cdrippingRepository
            .setRipStatus(RippingState.CANCELLING)
            .subscribeOn(schedulers.io())
            .subscribe {
                cancelRipping()
            }

        disposables.add(d)
    }

    /**
     * Renames the track identified by id in the repository only. The device receives titles later,
     * when pushMetadataThenRip runs.
     */
    override fun setSettingText(title: String, id: Int) {
        val d = cdrippingRepository.renameTrack(title, id)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    override fun getState(): RippingState {
        return cdrippingRepository
            .currentRipStatus()
    }

    /**
     * A malformed location string makes the URL constructor throw MalformedURLException here,
     * before any state changes.
     */
    override fun loadStatus(location: String, serverName: String) {
        this.location = URL(location)
        this.serverName = serverName

        // GETTING_STATUS is stored before the first request, and the settings fetch begins only
        // after that write completes.
        val d = cdrippingRepository
            .setRipStatus(RippingState.GETTING_STATUS)
            .subscribeOn(schedulers.io())
            .subscribe {
                //executed after setter completes.
                fetchSetting()
            }

        disposables.add(d)
    }

    /**
     * Only the repository selection changes: every track is selected and no request is sent.
     */
    override fun ejectDisc() {
        val d = cdrippingRepository
            .selectAllTracks()
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    override fun onCleared() {
        // Disposing first stops in-flight callbacks from posting pollTask again, and quit() then
        // discards any messages still queued on the poll thread.
        disposables.dispose()
        monitorThread.quit()

        super.onCleared()
    }

    /**
     * Selected track numbers are sent as one comma-joined string. For example, selected tracks 1,
     * 3 and 4 become "1,3,4".
     */
    private fun startRipping2() {
        //extract a list of selected track numbers.
        val selectedTracks = cdrippingRepository
            .snapshotMetadata()
            .tracks
            .filter {
                it.isSelected
            }
            .map {
                it.trackNo
            }
            .joinToString(",")

        // There is no observeOn here, so onRippingStarted runs on the io thread. It only writes
        // the id and posts to the poll handler.
        val d = cdrippingApi
            .startProcess(location, selectedTracks)
            .subscribeOn(schedulers.io())
            .subscribe({ pid: RippingTaskId ->
                onRippingStarted(pid)
            }, { error: Throwable ->
                onStartRippingError(error)
            })

        disposables.add(d)
    }

    /**
     * A successful cancel does nothing further, because onCancelDone is empty. Progress is still
     * tracked by the poller, and failures are reported as STOP_RIPPING.
     */
    private fun cancelRipping() {
        val d = cdrippingApi
            .cancelProcess(location)
            .subscribeOn(schedulers.io())
            .subscribe({
                onCancelDone()
            }, { e: Throwable ->
                onCancelError(e)
            })

        disposables.add(d)
    }

    /**
     * removeCallbacks drops only runs that are still queued. A run already in progress is
     * neutralised by its pid check, because the id becomes -1 here.
     */
    private fun resetPolling() {
        pollHandler.removeCallbacks(pollTask)

        ripProcessId = -1
    }

    /**
     * This is the first step of the start chain. Only the album title, the album artist, and the
     * selected tracks' titles and numbers are sent, and every other field is null.
     */
    private fun pushMetadataThenRip() {
        //push the edited metadata first if there is any.
        if (cdrippingRepository.hasMetadataChanged()) {
            val meta = cdrippingRepository
                .snapshotMetadata()

            val metaInfo = FidataRippingApiSetMetadata(
                null,
                meta.albumTitle,
                meta.albumArtist,
                null,
                null,
                meta.tracks.filter {
                    it.isSelected
                }.map {
                    FidataRippingApiSetMetadataTrack(
                        it.title,
                        null,
                        it.trackNo,
                        null
                    )
                }
            )

            val d = cdrippingApi
                .setMetadata(location, metaInfo)
                .subscribeOn(schedulers.io())
                .subscribe({
                    onMetadataPushed()
                }, {
                    onMetadataPushError(it)
                })

            disposables.add(d)
        } else {
            pushSettings()
        }
    }

    /**
     * Sends the codec name and FLAC level derived from the stored encode, together with the
     * accurate-rip and retry flags. On success, the chain continues to the artwork step.
     */
    private fun pushSettings() {
        val settings = cdrippingRepository
            .loadEncode()
        val d = cdrippingApi
            .setSetting(location, null,
                cdrippingRepository.loadAccurateRip(),
                cdrippingRepository.loadRetry(),
                null, null, settings.getCodecName(), settings.getFlacLevel(),
                null, null
            )
            .subscribeOn(schedulers.io())
            .subscribe({
                onSettingsPushed()
            }, {
                onSettingsPushError(it)
            })

        disposables.add(d)
    }

    /**
     * This runs inside map on the io thread and writes ripProcessId as a side effect. An active
     * process wins over every drive check, so ripping.active 1 with odd.active 0 still gives
     * RIPPING.
     */
    private fun mapStatus(it: FidataRippingApiGetStatus): RippingState {
        //process state 1 means a ripping process is running; drive state 0 means no drive.
        return if (it.ripping.active == 1) {
            // Recording the running task's id lets onModeSaved resume polling a process that was
            // already running when the screen loaded.
            ripProcessId = it.ripping.taskId

            RippingState.RIPPING
        } else if (it.odd.active == 0) {
            RippingState.NO_DRIVE
        } else {
            // A null medium is treated the same as any nonzero medium: both give IDLE.
            when (it.odd.medium) {
                null -> RippingState.IDLE
                0 -> RippingState.NO_CD
                else -> RippingState.IDLE
            }
        }
    }

    private fun onMetadataPushed() {
        pushSettings()
    }

    private fun onSettingsPushed() {
        uploadArtworkThenRip()
    }

    private fun onArtworkSetDone() {
        startRipping2()
    }

    /**
     * When the artwork has not changed, the start request is sent directly. Either way, an upload
     * failure stops the chain before the process starts.
     */
    private fun uploadArtworkThenRip() {
        if (cdrippingRepository.hasArtworkChanged()) {
            //send the artwork to the iod.
            val meta = cdrippingRepository
                .snapshotMetadata()
            val d = cdrippingApi
                .setArtwork(location, null, meta.artwork)
                .subscribeOn(schedulers.io())
                .subscribe({
                    onArtworkSetDone()
                }, {
                    onArtworkSetError(it)
                })

            disposables.add(d)
        } else {
            startRipping2()
        }
    }

    /**
     * The id comes from the start response, and a non-negative id enables schedulePoll.
     */
    private fun onRippingStarted(id: RippingTaskId) {
        ripProcessId = id.taskId

        //the ripping has started, let's make a poll.
        schedulePoll()
    }

    /**
     * The post has no delay, so the first status check runs immediately and each later one runs a
     * second after the previous result.
     */
    private fun schedulePoll() {
        if (ripProcessId < 0) {
            return
        }

        pollHandler.post(pollTask)
    }

    /**
     * The mapping, including the ripProcessId write in mapStatus, happens on the io thread. The
     * result is delivered on the main thread.
     */
    private fun fetchStatus() {
        val d = cdrippingApi
            .getStatus(location)
            .subscribeOn(schedulers.io())
            .map {
                //convert the status into the application's status.
                mapStatus(it)
            }
            .observeOn(schedulers.mainThread())
            .subscribe({ status ->
                onStatusFetched(status)
            }, { error ->
                //report error.
                onStatusError(error)
            })

        disposables.add(d)
    }

    /**
     * Each handler of this form turns the throwable into a code, using 0 when none can be parsed.
     * It then goes through reportError, which stores ERROR before emitting the event.
     */
    private fun onStatusError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.GET_STATUS, code)
    }

    private fun onStartRippingError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.START_RIPPING, code)
    }

    private fun onMetadataPushError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.SET_METADATA, code)
    }

    private fun onCancelError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.STOP_RIPPING, code)
    }

    private fun onCancelDone() {
    }

    /**
     * Unlike the other error handlers, this emits the event without storing ERROR, so the rip
     * state stays as it was.
     */
    private fun onOpenTrayError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        ripProgressSource.postValue(Pair(CommandType.OPEN_TRAY, code))
    }

    private fun onArtworkSetError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.SET_ARTWORK, code)
    }

    private fun onSettingsPushError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.SET_SETTINGS, code)
    }

    private fun onSettingsFetchError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.GET_SETTINGS, code)
    }

    /**
     * An HTTP 204 response is not reported. Every other code, including 0, sets ERROR and emits
     * GET_ARTWORK.
     */
    private fun onArtworkFetchError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        if (code != HttpURLConnection.HTTP_NO_CONTENT) {
            //no content means no artwork is currently set.
            reportError(CommandType.GET_ARTWORK, code)
        }
    }

    private fun onMetadataError(e: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(e) ?: 0
        reportError(CommandType.GET_METADATA, code)
    }

    /**
     * The event is emitted only after ERROR has been stored. observeOn moves it to the main
     * thread, which emitError needs because it sets the value directly.
     */
    private fun reportError(type: CommandType, errorCode: Int) {
        val d = cdrippingRepository
            .setRipStatus(RippingState.ERROR)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe {
                emitError(type, errorCode)
            }
        disposables.add(d)
    }

    /**
     * Assigning value directly must happen on the main thread, so every caller routes through the
     * main scheduler.
     */
    private fun emitError(type: CommandType, errorCode: Int) {
        ripProgressSource.value = Pair(type, errorCode)
    }

    /**
     * The type string is passed through unchanged to the artwork fetch. It is "original" when the
     * status is IDLE and "edited" when the status is RIPPING.
     */
    private fun fetchMetadata(type: String) {
        val d = cdrippingApi
            .getMetadata(location, type)
            .subscribeOn(schedulers.io())
            .subscribe({ metadata: FidataRippingApiGetMetadata ->
                onMetadataResult(type, metadata)
            }, { error ->
                onMetadataError(error)
            })

        disposables.add(d)
    }

    /**
     * The next step runs only after the repository has applied the metadata, so the artwork fetch
     * starts after the metadata is stored.
     */
    private fun onMetadataResult(type: String, metadata: FidataRippingApiGetMetadata) {
        //save the metadata to the repository.
        val d = cdrippingRepository
            .applyMetadata(metadata)
            .subscribeOn(schedulers.io())
            .subscribe { onModeSaved(type) }
        disposables.add(d)
    }

    /**
     * Errors go to onArtworkFetchError, which does not report an HTTP 204 response.
     */
    private fun fetchArtwork(type: String) {
        val d = cdrippingApi
            .getArtwork(location, type)
            .subscribeOn(schedulers.io())
            .subscribe({ artwork: Bitmap ->
                onArtworkFetched(artwork)
            }, {
                //handle the error in case of no artwork dealt with.
                onArtworkFetchError(it)
            })
        disposables.add(d)
    }

    /**
     * The fetched bitmap is stored through the repository's fetchArtwork. Nothing follows it,
     * because onArtworkSaved is empty.
     */
    private fun onArtworkFetched(artwork: Bitmap) {
        val d = cdrippingRepository
            .fetchArtwork(artwork)
            .subscribeOn(schedulers.io())
            .subscribe { onArtworkSaved() }
        disposables.add(d)
    }

    private fun onArtworkSaved() {
    }

    /**
     * This is the first request of the load chain, started by loadStatus once GETTING_STATUS has
     * been stored.
     */
    private fun fetchSetting() {
        val d = cdrippingApi
            .getSetting(location)
            .subscribeOn(schedulers.io())
            .subscribe({ setting: FidataRippingApiGetSetting ->
                onSettingFetched(setting)
            }, {
                onSettingsFetchError(it)
            })
        disposables.add(d)
    }

    /**
     * Status and tray are requested only after the settings have been applied to the repository.
     */
    private fun onSettingFetched(setting: FidataRippingApiGetSetting) {
        val d = cdrippingRepository
            .applySettings(setting)
            .subscribeOn(schedulers.io())
            .subscribe { onSettingsSavedUi() }
        disposables.add(d)
    }

    /**
     * Both requests are sent at once, and no order is kept between their results.
     */
    private fun onSettingsSavedUi() {
        fetchStatus()
        fetchTrayStatus()
    }

    /**
     * A tray string other than the three known ones maps to UNKNOWN, which makes canCloseTray
     * return false.
     */
    private fun fetchTrayStatus() {
        val d = cdrippingApi
            .getTrayState(location)
            .subscribeOn(schedulers.io())
            .map { c: FidataRippingApiGetTrayResult ->
                when (c.tray) {
                    "open" -> DriveStatus.OPEN
                    "close" -> DriveStatus.CLOSE
                    "processing" -> DriveStatus.PROCESSING
                    else -> DriveStatus.UNKNOWN
                }
            }
            .observeOn(schedulers.mainThread())
            .subscribe({ result: DriveStatus ->
                onTrayStateSaved(result)
            }, { error: Throwable ->
                onTrayStatusError(error)
            })
        disposables.add(d)
    }

    /**
     * Tray failures are reported under GET_STATUS, the same command type used for status failures.
     */
    private fun onTrayStatusError(error: Throwable) {
        val code: Int = RippingApiClient.parseErrorCode(error) ?: 0
        reportError(CommandType.GET_STATUS, code)
    }

    private fun onTrayStateSaved(result: DriveStatus) {
        val d = cdrippingRepository
            .setTrayStatus(result)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)
    }

    /**
     * The status is stored without waiting for the write to finish, and the branch below runs at
     * once.
     */
    private fun onStatusFetched(status: RippingState) {
        //cache the result
        val d = cdrippingRepository
            .setRipStatus(status)
            .subscribeOn(schedulers.io())
            .subscribe()

        disposables.add(d)

        // For RIPPING, the "edited" metadata is loaded, and polling resumes in onModeSaved. For
        // IDLE, the "original" metadata is loaded. Any other state ends the load chain here.
        when (status) {
            RippingState.IDLE -> {
                //fetch the metadata so the UI can show the metadata.
                fetchMetadata()
            }
            RippingState.RIPPING -> {
                fetchMetadata("edited")
            }
            // This raises the event returned by observeCompleted.
            RippingState.NO_DRIVE, RippingState.NO_CD -> {
                onNoCd()
            }
            else -> {
            }
        }
    }

    private fun onNoCd() {
        noDriveSource.value = true
    }

    /**
     * Polling resumes only if the state read now is RIPPING. The artwork of the same type is then
     * fetched either way.
     */
    private fun onModeSaved(type: String) {
        if (getState() == RippingState.RIPPING) {
            schedulePoll()
        }

        //then fetch the artwork.
        fetchArtwork(type)
    }

    /**
     * fetches the original metadata of the disc.
     */
    private fun fetchMetadata() {
        fetchMetadata("original")
    }

    /**
     * on tray opened for the encoding UI flow.
     */
    private fun onTrayOpenedUi() {
        // This runs on the main thread, because cancelOperation observes its result there.
        mainView.showDefault()
    }
}
