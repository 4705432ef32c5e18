/*
 * Supplies the device list and the scan status as LiveData, both taken from NasDeviceSource, with
 * the work done on the io scheduler and the results delivered on the main thread. A fetch first
 * empties the list and then replaces it with what getDevices delivers, so if getDevices fails the
 * list stays empty. Every subscription is held in disposables, so onCleared cancels both the
 * status stream and any fetch still running.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.NasDevice
import app.preferences.NasDeviceSource
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

class SettingPageMagicalFinderDeviceListViewModelImpl @Inject constructor(
    private val magicalFinderRepository: NasDeviceSource,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), MagicalFinderDeviceSource {
    private val disposables = CompositeDisposable()
    private val fetch = SerialDisposable().also { disposables.add(it) }

    private val deviceListData = MutableLiveData<List<NasDevice>>()
    override val foundDevices: LiveData<List<NasDevice>> = deviceListData

    /**
     * The status stream is subscribed only when scanning is first read, and only once per view
     * model, because the lazy value is cached.
     */
    override val scanning: LiveData<Boolean> by lazy {
        val live = MutableLiveData<Boolean>()
        magicalFinderRepository.observeStatus()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { live.value = it }
                .addTo(disposables)
        return@lazy live
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    override fun setScanEnabled(enable: Boolean) {
        // For example, with 3 devices listed, setScanEnabled(false) returns at once. With no value
        // yet or an empty list, the size counts as 0 and a fetch starts. A value of true always
        // fetches.
        if (!enable && (deviceListData.value?.size ?: 0) > 0) {
            return
        } // keep the current list unless a refresh is forced

        deviceListData.value = emptyList()

        // Each call replaces the previous subscription, cancelling any earlier fetch still running,
        // so only the latest fetch sets the list.
        fetch.set(magicalFinderRepository.getDevices()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::postDeviceList, this::logError))
    }

    private fun postDeviceList(list: List<NasDevice>) {
        deviceListData.value = list
    }

    private fun logError(e: Throwable) {
        // errors are ignored
    }
}
