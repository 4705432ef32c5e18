/*
 * Backs a device-detail screen with LiveData built from Rx calls on the NAS device repository.
 * Each call runs on the io scheduler, delivers its outcome on the main thread, and is held in one
 * CompositeDisposable until onCleared. saveDevice reports ERROR or DONE through pendingResult,
 * updateDevice reports through result, and inProgress mirrors the repository's running status. The
 * repository's reset is called both at construction and in onCleared.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.NasDevice
import app.preferences.NasDeviceSource
import app.core.SchedulerProvider
import app.livedata.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class MagicalFinderViewModel @Inject constructor(
    private val magicalFinderRepository: NasDeviceSource,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), DeviceDetailViewModel {

    private val disposables = CompositeDisposable()
    /**
     * The status stream is subscribed only when inProgress is first read. It stays live until
     * onCleared, and each value is set on the main thread, as LiveData.value requires.
     */
    private val lazyFindingState: LiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().also {
            magicalFinderRepository.observeStatus()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { isRunning -> it.value = isRunning }
                .addTo(disposables)
        }
    }

    private val mutableFindState = SingleLiveEvent<DeviceDetailViewModel.Status>()
    override val pendingResult: LiveData<DeviceDetailViewModel.Status> = mutableFindState

    private val mutableUpdateState = SingleLiveEvent<DeviceDetailViewModel.Status>()
    override val result: LiveData<DeviceDetailViewModel.Status> = mutableUpdateState

    /**
     * Runs before any getter can be read, so the repository is reset before the status stream or
     * any save is subscribed.
     */
    init {
        magicalFinderRepository.reset()
    }

    override fun onCleared() {
        magicalFinderRepository.reset()
        // Disposing here drops every pending save, delete and status subscription, so none of
        // their callbacks sets a LiveData value after the model is cleared.
        disposables.clear()
        super.onCleared()
    }

    override fun clear() {
        throw NullPointerException()
    }

    override fun saveDevice(
        deviceInfo: NasDevice,
        pwd: String,
        macAddr: String
    ) {
        // The outcome goes out once through pendingResult, as ERROR on any error or DONE on
        // success; the value the repository emits is ignored.
        magicalFinderRepository.updateDevice(deviceInfo, pwd, macAddr)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    mutableFindState.value = DeviceDetailViewModel.Status.ERROR
                },
                onSuccess = {
                    mutableFindState.value = DeviceDetailViewModel.Status.DONE
                }
            )
            .addTo(disposables)
    }

    override fun updateDevice(originalDeviceInfo: NasDevice, newDeviceInfo: NasDevice) {
        magicalFinderRepository.deleteDevice(newDeviceInfo)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    mutableUpdateState.value = DeviceDetailViewModel.Status.ERROR
                },
                onComplete = {
                    mutableUpdateState.value = DeviceDetailViewModel.Status.DONE
                }
            )
            .addTo(disposables)
    }

    /**
     * Every read returns the same lazily built LiveData, so observers attached at different times
     * share one status subscription.
     */
    override val inProgress: LiveData<Boolean> get() {
        return lazyFindingState
    }

    override fun loadDevice() {
        mutableUpdateState.clear()
    }

    override fun refreshDevices() {
        mutableFindState.clear()
    }
}
