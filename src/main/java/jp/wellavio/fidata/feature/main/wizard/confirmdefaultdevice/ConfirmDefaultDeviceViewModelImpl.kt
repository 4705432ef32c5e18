/*
 * Turns the player controller's current-server and current-renderer streams into the two LiveData
 * values the confirm screen shows. Each stream is subscribed lazily on the first read of its
 * getter, runs on the io scheduler, and sets its LiveData on the main thread. A Some result is
 * wrapped as a DefaultDeviceItem and anything else becomes Option.None. Both subscriptions share
 * one CompositeDisposable that onCleared clears.
 */
package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.PlayerController
import app.core.Option
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

class ConfirmDefaultDeviceViewModelImpl @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(),
    ConfirmDefaultDeviceViewModel {

    private val disposables = CompositeDisposable()

    private val lazyDefaultDevice: LiveData<Option<DefaultDeviceItem>> by lazy {
        MutableLiveData<Option<DefaultDeviceItem>>().also { mutableLiveData ->
            fidataControllerRepository.getCurrentServer()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    // Example: Some(server) becomes Option.of(DefaultDeviceItem(server)), and None
                    // maps to Option.None, so an emptied server replaces any earlier value instead
                    // of leaving it shown.
                    when (it) {
                        is Option.Some ->
                            it.value.let {
                                Option.of(DefaultDeviceItem(it))
                            }
                        else -> Option.None
                    }.let(mutableLiveData::setValue)
                }
                .addTo(disposables)
        }
    }
    /**
     * The first read starts the server subscription; later reads return the same LiveData, so the
     * stream is subscribed at most once per model.
     */
    override val defaultDevice: LiveData<Option<DefaultDeviceItem>>
        get() = lazyDefaultDevice

    /**
     * Backs selectedDevice with the same mapping as defaultDevice, but fed from
     * the current renderer.
     */
    private val lazyCurrentDevice: LiveData<Option<DefaultDeviceItem>> by lazy {
        MutableLiveData<Option<DefaultDeviceItem>>().also { mutableLiveData ->
            fidataControllerRepository.getCurrentRenderer()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    when (it) {
                        is Option.Some ->
                            it.value.let {
                                Option.of(DefaultDeviceItem(it))
                            }
                        else -> Option.None
                    }.let(mutableLiveData::setValue)
                }
                .addTo(disposables)
        }
    }
    override val selectedDevice: LiveData<Option<DefaultDeviceItem>>
        get() = lazyCurrentDevice

    override fun onCleared() {
        // Clearing first disposes both device subscriptions, so no emission sets a LiveData value
        // on a cleared model.
        disposables.clear()
        super.onCleared()
    }

}
