/*
 * Registers every item found under a container on a server device, searching its subfolders too,
 * and does the work on a background thread. registerItems finds the device, browses it page by
 * page, enforces the item limit and the timeout, and then posts the result to LiveData on the main
 * thread. Four streams carry the outcome: loading state (Start, End, then null), an error type, or
 * a CollectiveRegistrationInfo. The volatile aborted flag is shared between the Rx chain and the
 * blocking recursion, so a failed or timed-out run stops browsing.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.core.SchedulerProvider
import app.livedata.SingleLiveEvent
import app.preferences.PlayerController as ControllerRepository
import app.preferences.SettingRepository
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.CollectiveRegistrationInfo
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.LoadingState
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.RegistrationException
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract.RegistrationException.ErrorType
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import java.util.concurrent.TimeoutException

class AddItemsViewModel @Inject constructor(
    private val fidataControllerRepository: ControllerRepository,
    private val settingRepository: SettingRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ItemRegistrationContract {

    @Volatile
    private var aborted: Boolean = false

    private val disposables = CompositeDisposable()

    private val errorData = SingleLiveEvent<ErrorType?>()

    override fun getError(): LiveData<ErrorType?> = errorData

    private val itemsData = SingleLiveEvent<CollectiveRegistrationInfo?>()

    override fun getCollectiveRegistrationInfo(): LiveData<CollectiveRegistrationInfo?> = itemsData

    private val stateData = MutableLiveData<LoadingState>()

    private val state: LiveData<LoadingState> = stateData

    override fun getLoadingState(): LiveData<LoadingState> {
        return state
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override fun registerItems(
        serverDeviceUdn: String,
        containerObjectId: String,
        addingMode: DeviceController.AddingMode,
        shuffle: Boolean
    ) {
        // Reset so a run that follows a failed run can browse again.
        aborted = false
        val timeSeconds = settingRepository.timeoutSeconds()
        val maxCount = settingRepository.getMaxMusic()
        // Browsing uses blockingGet on the newThread2 scheduler, and the timeout covers the whole
        // chain. doOnSubscribe runs on the calling thread and sets LiveData.value, so
        // registerItems must be called on the main thread.
        fidataControllerRepository.getServerDevices()
            .take(1)
            .firstOrError()
            .subscribeOn(schedulerProvider.newThread2())
            .flatMap { findServerDevice(serverDeviceUdn, it) }
            .flatMap { browseItems(containerObjectId, shuffle, maxCount, it) }
            .timeout(timeSeconds.toLong(), TimeUnit.SECONDS)
            .observeOn(schedulerProvider.mainThread())
            .doOnSubscribe { stateData.value = LoadingState.Start }
            .doFinally {
                // End is followed by null, so an observer that attaches later does not see a stale
                // End.
                stateData.value = LoadingState.End
                stateData.value = null
            }
            .doOnError { aborted = true }
            .subscribeBy(
                onError = {
                    Timber.e(it, it.message)
                    if (it is TimeoutException) {
                        errorData.value = ErrorType.Timeout()
                        return@subscribeBy
                    } else if(it is RegistrationException) {
                        errorData.value = it.errorType
                        return@subscribeBy
                    }
                    errorData.value = ErrorType.UnknownError()
                },
                onSuccess = { navItems ->
                    Timber.d("subscribe navItems.count:${navItems.size}")
                    if (shuffle) {
                        // In shuffle mode the browse had no limit, so the items are shuffled first
                        // and then cut to maxCount; for example, with 250 items and maxCount 100,
                        // a random 100 are sent.
                        navItems.shuffle()
                        val shuffledLimited = if (maxCount < navItems.size) navItems.take(maxCount) else navItems
                        itemsData.value = CollectiveRegistrationInfo(shuffledLimited, addingMode)
                    } else {
                        itemsData.value = CollectiveRegistrationInfo(navItems, addingMode)
                    }
                }
            )
            .addTo(disposables)
    }

    private fun findServerDevice(
        serverDeviceUdn: String,
        devices: List<OHDevice>
    ): Single<OHDevice> {
        val serverDevice = devices.find { it.udn == serverDeviceUdn }
        return if (serverDevice != null) {
            Single.just(serverDevice)
        } else {
            // This is not a RegistrationException, so onError reports it as UnknownError.
            Single.error(Throwable("server device not found. udn=$serverDeviceUdn"))
        }
    }

    private fun browseItems(
        containerObjectId: String,
        shuffle: Boolean,
        maxCount: Int,
        serverDevice: OHDevice
    ): Single<MutableList<OHItem>> {
        val items = mutableListOf<OHItem>()
        // A limit of 0 turns off the early throw in collectItems, so shuffle mode collects
        // everything.
        collectItems(serverDevice, containerObjectId, items, if(shuffle) 0 else maxCount)
        // This also catches lists that grew past the limit while aborted, where collectItems skips
        // its throw. For example, with maxCount 100 and no shuffle, 101 items give
        // LimitExceeded(100).
        return if (!shuffle && items.size >= maxCount + 1) {
            Single.error(RegistrationException(ErrorType.LimitExceeded(maxCount)))
        } else if (items.size != 0) {
            Single.just(items)
        } else {
            // An empty result, including one cut short by aborted, is reported as NoConnection.
            Single.error(RegistrationException(ErrorType.NoConnection()))
        }
    }

    private fun collectChildren(
        serverDevice: OHDevice,
        containerObjectId: String,
        startIndex: Long,
        objects: MutableList<OHObject>
    ) {
        if (aborted) {
            return
        }

        val response = fidataControllerRepository.browseDirectChildren(serverDevice, containerObjectId, startIndex).blockingGet()
        // Pages through the results: with totalMatches 250 and 100 objects per page, startIndex
        // goes 0, 100, 200; the page at 200 returns 50, 250 is not less than 250, and the
        // recursion stops.
        if (response.numberReturned + startIndex < response.totalMatches) {
            objects.addAll(response.objects)
            collectChildren(serverDevice, containerObjectId, startIndex + response.numberReturned, objects)
        } else {
            objects.addAll(response.objects)
        }
    }

    private fun collectItems(
        serverDevice: OHDevice,
        containerObjectId: String,
        items: MutableList<OHItem>,
        maxCount: Int
    ) {
        if (aborted) {
            return
        }

        Timber.d("--- containerObjectId:$containerObjectId navItems.count:${items.size}")

        val objects = mutableListOf<OHObject>()
        collectChildren(serverDevice, containerObjectId, 0, objects)

        Timber.d("- objects.count:${objects.size}")

        // Depth first: each subcontainer's items are added where it appears, so the order follows
        // the server's order.
        objects.forEach { ohObject ->
            when (ohObject) {
                is OHContainer -> {
                    collectItems(serverDevice, ohObject.objectId, items, maxCount)
                }
                is OHItem -> {
                    items.add(ohObject)
                    // When maxCount is 100, adding the 101st item throws. The exception leaves the
                    // flatMap in browseItems and becomes an onError call.
                    if (!aborted && maxCount > 0 && items.size >= maxCount + 1) {
                        throw RegistrationException(ErrorType.LimitExceeded(maxCount))
                    }
                }
            }
        }
        Timber.d("- navItems.count:${items.size}")
    }

}
