/*
 * Uploads a set of local playlist tracks to a chosen server device as an M3U playlist file and
 * reports progress through LiveData. The device list is loaded once, lazily, and the UI switches
 * the checked entry with selectServerDevice. uploadToDevice checks the name, then runs one chain:
 * it fetches the devices again, keeps the tracks hosted on the chosen server, resolves their
 * server paths and joins them into M3U text. It then looks up the server's hostname and saves the
 * file, retrying on some errors. Every subscription goes into one CompositeDisposable that
 * onCleared clears.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.provider.FidataFileApi
import app.cache.provider.FidataRpc
import app.preferences.PlayerController as ControllerRepository
import app.result.Result
import app.core.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fileoperation.StorageLocation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PlaylistUploadViewModel(
        private val fidataControllerRepository: ControllerRepository,
        private val fidataRpc: FidataRpc,
        private val fidataFileApi: FidataFileApi,
        private val schedulerProvider: SchedulerProvider,
        baseUploadFileName: String,
        private val uploadFileExtension: String,
        private val tracks: List<OHItem>,
        private val mutableServerDevices: MutableLiveData<List<UploadLocalPlaylistViewModel.ServerDeviceItemData>>,
        private val mutableUpdate: MutableLiveData<Result<Unit>>
) : ViewModel(), UploadLocalPlaylistViewModel {

    /**
     * Takes tracks before the two name arguments, unlike the primary constructor, and creates
     * fresh LiveData holders for the device list and the upload result.
     */
    constructor(
            fidataControllerRepository: ControllerRepository,
            fidataRpc: FidataRpc,
            fidataFileApi: FidataFileApi,
            schedulerProvider: SchedulerProvider,
            tracks: List<OHItem>,
            baseUploadFileName: String,
            uploadFileExtension: String
    ) : this(
            fidataControllerRepository,
            fidataRpc,
            fidataFileApi,
            schedulerProvider,
            baseUploadFileName,
            uploadFileExtension,
            tracks,
            MutableLiveData(),
            MutableLiveData()
    )

    private val disposables = CompositeDisposable()

    /**
     * Computed on first read, so the timestamp is fixed at that moment: base "Mix" becomes "Mix_"
     * followed by a 13-character yyMMdd_HHmmss stamp in the default time zone.
     */
    private val fileName: LiveData<String> by lazy {
        val format = SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault()).apply {
            timeZone = TimeZone.getDefault()
        }
        MutableLiveData<String>().apply {
            this.value = "${baseUploadFileName}_${format.format(Date())}"
        }
    }

    /**
     * The first read subscribes and returns the holder at once, whose value stays null until the
     * devices arrive. Only the first emission is used, and only target devices are kept. Index 0
     * starts checked, so an empty result leaves nothing checked.
     */
    private val serverDevicesLive: LiveData<List<UploadLocalPlaylistViewModel.ServerDeviceItemData>> by lazy {
        fidataControllerRepository.getServerDevices()
                .take(1)
                .map { res ->
                    res.filter { it.isTargetDevice }
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { res ->
                    mutableServerDevices.value = res.mapIndexed { index, device ->
                        UploadLocalPlaylistViewModel.ServerDeviceItemData(
                                device,
                                checked = index == 0
                        )
                    }
                }
                .also { disposables += it }
        mutableServerDevices
    }

    override val initialFileName: LiveData<String> get() {
        return fileName
    }

    override val serverDevices: LiveData<List<UploadLocalPlaylistViewModel.ServerDeviceItemData>> get() {
        return serverDevicesLive
    }

    override val uploadResult: LiveData<Result<Unit>> get() {
        return mutableUpdate
    }

    override fun uploadToDevice(server: OHDevice, fileName: String) {
        // The name is checked before any network work, and the failure is posted on the calling
        // thread.
        if (fileName.contains(UploadPaths.invalidFileNamePattern)) {
            mutableUpdate.value = Result.failure(
                    "Invalid file name: $fileName",
                    UploadLocalPlaylistViewModel.UploadException(
                            UploadLocalPlaylistViewModel.UploadException.UploadErrorCause.INVALID_FILE_NAME
                    )
            )
            return
        }

        // In-progress is posted before the chain starts, so observers see it before success or
        // failure.
        mutableUpdate.value = Result.inProgress()

        // The device list is fetched again here, not read from the LiveData, so the
        // track-to-server match uses current addresses.
        fidataControllerRepository.getServerDevices()
                .take(1)
                .subscribeOn(schedulerProvider.io())
                .flatMapSingle { selectItemsForServer(server, it) }
                .flatMapSingle { uploadM3u(server, it) }
                .flatMapCompletable { createUploadCompletable(fileName, server, it) }
                .observeOn(schedulerProvider.mainThread())
                .subscribeBy(
                        {
                            // UploadExceptions raised inside the chain, such as an unknown
                            // hostname or empty contents, pass through unchanged. Other errors are
                            // classified by the HTTP code parsed from them.
                            val error = if (it is UploadLocalPlaylistViewModel.UploadException) {
                                it
                            } else {
                                UploadLocalPlaylistViewModel.UploadException(
                                        when (FidataFileApi.parseErrorCode(it)) {
                                            403 -> UploadLocalPlaylistViewModel.UploadException.UploadErrorCause.DUPLICATE_FILE_NAME
                                            413 -> UploadLocalPlaylistViewModel.UploadException.UploadErrorCause.TOO_LARGE_FILE
                                            else -> UploadLocalPlaylistViewModel.UploadException.UploadErrorCause.UNKNOWN
                                        }
                                )
                            }
                            mutableUpdate.value = Result.failure("Upload error.", error)
                        },
                        {
                            mutableUpdate.value = Result.success(Unit)
                        }
                )
                .also { disposables += it }
    }

    override fun onCleared() {
        disposables.clear()
    }

    /**
     * Items are matched by identity, so selectedItem must be an instance from the current list. A
     * value of null here throws.
     */
    override fun selectServerDevice(selectedItem: UploadLocalPlaylistViewModel.ServerDeviceItemData) {
        val list = mutableServerDevices.value!!
        val old = list.indexOfFirst { it.isChecked }
        if (list[old] === selectedItem) {
            return
        }
        // The same item instances are mutated in place and then posted again as a new list, so
        // observers are notified of the changed check state.
        mutableServerDevices.value = list.map {
            it.setChecked(it === selectedItem)
            it
        }
    }


    // Joins the server-side paths of the tracks stored on this server, one per line.
    private fun selectItemsForServer(server: OHDevice, latestServers: List<OHDevice>): Single<String> {
        // If two devices share a host, the later one wins.
        val serverByAddress = HashMap<String, OHDevice>(latestServers.size).apply { latestServers.forEach { this[it.location.host] = it } }
        // A track is kept when the host of its first resource's content URI maps to a device with
        // the same udn as the server. A path lookup that fails becomes "". The paths are joined in
        // completion order, because flatMapSingle does not keep input order: "a" and "b" give
        // "a\nb". If every lookup fails, the result is "".
        return tracks.filter { server.udn == serverByAddress[it.resources.firstOrNull()?.contentURI?.host]?.udn }
                .let { items ->
                    Observable.fromIterable(items)
                            .flatMapSingle { item -> fidataRpc.getPathWithType(server.location, item.objectId).map { it.first }.onErrorReturn { "" } }
                            .reduce("") { dest, path -> dest + (if (dest.isEmpty()) "" else "\n") + path }
                }

    }

    /**
     * Pairs the hostname of the entry whose ipAddress equals the server's host with the M3U text.
     * It yields null when no entry matches.
     */
    private fun uploadM3u(server: OHDevice, m3u: String): Single<Pair<String?, String>> {
        return fidataFileApi.getServerList(server.location).map {
            it.servers.find { it.ipAddress == server.location.host }
                    .let { server -> server?.hostname to m3u }
        }
    }

    private fun createUploadCompletable(fileName: String, server: OHDevice, pair: Pair<String?, String>): CompletableSource {
        val (hostname, m3u) = pair
        // The hostname is checked before the contents, so a missing hostname reports UNKNOWN even
        // when the M3U text is also empty.
        return when {
            hostname == null -> Completable.error(UploadLocalPlaylistViewModel.UploadException(
                    UploadLocalPlaylistViewModel.UploadException.UploadErrorCause.UNKNOWN
            ))
            m3u.isEmpty() -> Completable.error(UploadLocalPlaylistViewModel.UploadException(
                    UploadLocalPlaylistViewModel.UploadException.UploadErrorCause.NOT_INCLUDE_CONTENTS
            ))
            else -> {
                val playlistFileName = fileName + uploadFileExtension
                // The count is shared across all resubscriptions. getAndIncrement returns 0 and
                // then 1 on the first two errors, which allows retries, and returns 2 on the
                // third, which ends the upload.
                val retryCount = AtomicInteger()
                // Retries at most twice; a missing playlist folder (404) is created before retrying.
                fidataFileApi.saveM3u(server.location, hostname, StorageLocation.Internal().displayName, UploadPaths.playlistsPath, playlistFileName, m3u).retryWhen {
                    it.flatMap<Any> { e ->
                        val code = FidataFileApi.parseErrorCode(e)
                        // A 403 error, treated as a duplicate name, is never retried, whatever the
                        // count.
                        if (retryCount.getAndIncrement() == 2 || code == 403) {
                            Flowable.error(e)
                        } else {
                            when (code) {
                                404 -> {
                                    try {
                                        // Blocks the thread running the retry handler for 2
                                        // seconds and then waits for the directory creation. A
                                        // null result means success, and emitting true
                                        // resubscribes the save.
                                        Thread.sleep(2 * 1000L)
                                        fidataFileApi.createDirectories(server.location, hostname, StorageLocation.Internal().displayName, UploadPaths.playlistsPath)
                                                .blockingGet().let {
                                                    if (it == null) Flowable.just(true) else Flowable.error(it)
                                                }
                                    } catch (e: Exception) {
                                        Flowable.error(e)
                                    }
                                }
                                // A 413 error is never retried. Every other error resubscribes
                                // after a 2-second timer.
                                413        -> Flowable.error(e)
                                else       -> Flowable.timer(2, TimeUnit.SECONDS)
                            }
                        }
                    }
                }
            }
        }
    }

}
