/*
 * Decides which transfer and file-operation options a contents menu dialog offers for a chosen
 * server device, and publishes that decision as a one-shot MenuDialogInfo event. onMenuSelected
 * looks up the device and fetches the selected server's storages. It keeps only writable external
 * ones in storageList, then picks a dialog state from three checks: whether any destination
 * exists, whether local file operations are finished and, last, the server's task status. Every
 * outcome, each failure included, ends in one write to menuState on the main thread. All
 * subscriptions go into one CompositeDisposable that onCleared disposes.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

import app.cache.provider.FidataFileApi
import app.preferences.FileOperationRepository
import app.preferences.PlayerController
import app.livedata.SingleLiveEvent
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull

import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail
import jp.wellavio.fidata.data.api.response.StorageListResponse
import jp.wellavio.fidata.data.api.response.FileObjectResponse
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaServer
import jp.wellavio.fidata.feature.fileoperation.DownloadQueue
import jp.wellavio.fidata.feature.fileoperation.FileOperationManager
import jp.wellavio.fidata.feature.fileoperation.StorageLocation
import jp.wellavio.fidata.feature.mediaserver.MediaServer
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.MenuDialogInfo
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.MenuType

class ContentsMenuViewModel @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val fidataFileApi: FidataFileApi,
    private val fileOperation: FileOperationManager,
    private val schedulerProvider: SchedulerProvider,
    private val fileOperationRepository: FileOperationRepository,
    private val downloader: DownloadQueue,
    private val mediaServer: MediaServer
) : ViewModel(), TransferUsbMenuContract {
    /**
     * Holds both the outer storage query and any nested task-status query, so onCleared stops
     * whichever is still running.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val menuState: SingleLiveEvent<MenuDialogInfo?> = SingleLiveEvent()
    /**
     * Observers only get this read-only view, so only this view model can post states; reset
     * clears a pending event.
     */
    private val menuStateLive: LiveData<MenuDialogInfo?>
    /**
     * Cleared when a menu query is subscribed and filled only on success, so it stays empty after
     * a failed query; getStorageList returns this same list.
     */
    private val storageList = ArrayList<FidataFileApiStorage>()
    override fun getStorageList(): List<FidataFileApiStorage> = storageList
    override fun getMenuDialogInfo(): LiveData<MenuDialogInfo?> = menuStateLive

    init {
        menuStateLive = menuState
    }

    override fun reset() {
        menuState.clear()
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Both flags are written inside the first flatMap on the io scheduler and read later by the
     * error handler; if getServerDevices fails before that step, they stay false.
     */
    override fun onMenuSelected(menuDialogType: MenuType, serverDeviceUdn: String) {
        var isDeviceMyselfPlaying = false
        var isDeviceOnTheDeviceLFC = false

        // take(1) with firstOrError means only the first device list is used, and a stream that
        // ends empty becomes an error.
        fidataControllerRepository.getServerDevices()
                .subscribeOn(schedulerProvider.io())
                .take(1)
                .firstOrError()
                .flatMap { list ->
                    val sourceDevice = list.firstOrNull { it.udn == serverDeviceUdn }
                    isDeviceMyselfPlaying = sourceDevice?.isTargetDevice == true
                    // Only a device whose isTargetDevice is true continues to the storage query;
                    // an unknown udn or a non-target device ends the chain in onStorageCheckError.
                    if (sourceDevice != null && sourceDevice.isTargetDevice) {
                        Single.just(sourceDevice)
                    } else {
                        // The flag is set only for a media server whose location host appears as a
                        // substring of mediaServer.location; it becomes the first isLocal value in
                        // onStorageCheckError.
                        isDeviceOnTheDeviceLFC = ((sourceDevice is OHMediaServer)
                                && mediaServer.location.contains(sourceDevice.location.host))

                        // The message is empty because onStorageCheckError ignores the throwable
                        // and builds its state from the two flags.
                        Single.error<OHDevice>(Throwable(""))
                    }
                }
                .flatMap { fetchStoragesForDevice(it) }
                .flatMap { filterWritableStorages(it) }
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe {
                    // Runs at subscription, so the previous menu's storages are dropped before
                    // this query adds its own.
                    clearStorageList(it)
                }
                .subscribe({ onStoragesLoaded(menuDialogType, it) },
                        { onStorageCheckError(menuDialogType, isDeviceMyselfPlaying, isDeviceOnTheDeviceLFC, it) })
                .addTo(disposables)
    }

    private fun clearStorageList(it: Disposable) {
        storageList.clear()
    }

    /**
     * Single.create only fits the filter into the flatMap chain; the filtering itself is
     * synchronous.
     */
    private fun filterWritableStorages(storages: StorageListResponse): Single<List<FidataFileApiStorage>> =
            Single.create { emitter -> emitWritableStorages(storages, emitter) }

    private fun emitWritableStorages(storages: StorageListResponse,
                                     emitter: SingleEmitter<List<FidataFileApiStorage>>) {
        val orig = storages.storages
        // internal and backup storages are never offered as destinations
        val writables = orig.filterNot {
            it.storagename == StorageLocation.Internal().displayName
        }.filterNot {
            it.storagename == StorageLocation.Backup().displayName
        }.filter { it.writable }
        emitter.onSuccess(writables)
    }

    private fun onStoragesLoaded(menuDialogType: MenuType,
                                 destinationStorages: List<FidataFileApiStorage>) {
        storageList.addAll(destinationStorages)

        // The cases are checked in order: no destination, local file operations still running,
        // then the server's task status.
        val newState = if (destinationStorages.isEmpty()) {
            MenuDialogInfo(type = menuDialogType,
                    transferUsbMenuState = TransferUsbMenuContract.TransferUsbMenuState(false, false),
                    isLocal = TransferUsbMenuContract.TransferUsbMenuState(
                            false, downloader.isServiceStopped),
                    showFileOp = true)
        } else if (!fileOperation.isAllDone()) {
            MenuDialogInfo(type = menuDialogType,
                    transferUsbMenuState = TransferUsbMenuContract.TransferUsbMenuState(true, false),
                    showFileOp = true,
                    isLocal = TransferUsbMenuContract.TransferUsbMenuState(
                            false, downloader.isServiceStopped))
        } else {
            // This case depends on a second query, so the method returns without writing menuState
            // and the callbacks below write it instead.
            fileOperationRepository.fetchTaskStatus().map { Option.of(extractProcessStatus(it)) }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ processStatusDetail ->
                        onProcessStatusLoaded(menuDialogType, processStatusDetail.valueOrNull())
                    }, { e ->
                        onProcessStatusError(menuDialogType, e)
                    })
                    .addTo(disposables)
            return
        }

        menuState.value = newState
    }

    /**
     * A failed status query gives the same state as a finished one, with both transfer flags true.
     */
    private fun onProcessStatusError(menuDialogType: MenuType, e: Throwable) {
        menuState.value = MenuDialogInfo(type = menuDialogType,
                transferUsbMenuState = TransferUsbMenuContract.TransferUsbMenuState(true, true),
                showFileOp = true,
                isLocal = TransferUsbMenuContract.TransferUsbMenuState(
                        false, downloader.isServiceStopped))
    }

    private fun onProcessStatusLoaded(menuDialogType: MenuType, processStatusDetail: FidataFileProcessStatusDetail?) {
        var isDone = false
        var isAlertShown = false
        processStatusDetail?.let {
            val total = it.status.size
            var doneCount = 0

            // enospc raises the alert; done, error and cancelled count as finished; any other
            // status counts as neither.
            it.status.forEach {
                when (it.status) {
                    "enospc" -> isAlertShown = true
                    "done",
                    "error",
                    "cancelled" -> doneCount++
                }
            }
            // true while items are still being processed and no storage-full error occurred
            isDone = isAlertShown == false && total != doneCount
        }

        // Example: statuses done, error, copying give doneCount 2 of 3 with no alert, so isDone is
        // true and the second flag false; a null detail, an empty list, all items finished or any
        // enospc leave isDone false and the flag true.
        menuState.value = MenuDialogInfo(type = menuDialogType,
                transferUsbMenuState = TransferUsbMenuContract.TransferUsbMenuState(true, !isDone),
                showFileOp = true,
                isLocal = TransferUsbMenuContract.TransferUsbMenuState(
                        false, downloader.isServiceStopped))
    }

    /**
     * Only the first detail entry is read; an empty details list yields null here.
     */
    private fun extractProcessStatus(it: FileObjectResponse) = it.details.firstOrNull()

    /**
     * Handles every failure in the storage chain: transfer is not offered, and showFileOp and the
     * first isLocal flag come from the device lookup.
     */
    private fun onStorageCheckError(menuDialogType: MenuType,
                                    isDeviceMyselfPlaying: Boolean,
                                    isDeviceOnTheDeviceLFC: Boolean,
                                    e: Throwable) {
        menuState.value = MenuDialogInfo(type = menuDialogType,
                transferUsbMenuState = TransferUsbMenuContract.TransferUsbMenuState(false, false),
                showFileOp = isDeviceMyselfPlaying,
                isLocal = TransferUsbMenuContract.TransferUsbMenuState(
                        isDeviceOnTheDeviceLFC, downloader.isServiceStopped))
    }

    /**
     * The device argument is not used; the selected server is read once on the io scheduler.
     */
    private fun fetchStoragesForDevice(it: OHDevice): SingleSource<StorageListResponse> {
        return fidataControllerRepository
                .getSelectedServerDevice()
                .take(1).firstOrError().subscribeOn(schedulerProvider.io())
                .flatMap { selectedDevice -> fetchStorageResponse(selectedDevice) }
    }

    /**
     * With no selected server the chain fails and ends in onStorageCheckError.
     */
    private fun fetchStorageResponse(selectedDevice: Option<OHDevice>): SingleSource<StorageListResponse> {
        val target = selectedDevice.valueOrNull()
        return if (target != null) {
            fidataFileApi.getStorageList(target.location, null)
        } else {
            Single.error(Throwable(""))
        }
    }
}
